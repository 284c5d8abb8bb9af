/*
 * Wraps a GpuRenderer built around a GpuFilter, after first checking that the device reports
 * OpenGL ES 2.0 support. Callers push render tasks through queueRunnable, which appends them to
 * the renderer's taskQueue under that queue's lock. It can also start the renderer's worker
 * thread. Crop requests are logged and passed straight to the renderer.
 */
package com.brilanex.analyzer.gpu;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Point;
import android.opengl.GLSurfaceView;

import com.brilanex.app_sdk.loggers.Log;

import app.gpu.GpuFilter;
import app.gpu.GpuRenderer;

public class GPUImage
{
    public final GpuRenderer gpuImageRenderer;
    public GLSurfaceView glSurfaceView;

    /**
     * Locks taskQueue so the check for an empty queue and a missing thread happens atomically with
     * the add. That way only one WorkerThread is started, and only when the renderer was
     * configured with useWorkerThread.
     */
    public void queueRunnable(GpuRenderer.RenderTask runnable)
    {
        GpuRenderer imageRenderer = gpuImageRenderer;
        synchronized (imageRenderer.taskQueue)
        {
            //Start the worker thread when the first task is queued
            if (imageRenderer.useWorkerThread && imageRenderer.taskQueue.isEmpty() && imageRenderer.workerThread == null)
            {
                (imageRenderer.workerThread = imageRenderer.new WorkerThread()).start();
            }
            imageRenderer.taskQueue.add(runnable);
        }
    }

    public static enum ScaleType
    {
        CENTER_INSIDE,
        CENTER_CROP
    }


    public final Context context;
    public GpuFilter renderer;

    public GPUImage(Context context)
            throws Exception
    {
        if (!isOpenGlEs2Supported(context))
            throw new Exception("OpenGL ES 2.0 is not supported on this phone.");
        this.context = context;

        GpuFilter renderer = new GpuFilter();
        // The renderer is bound to the filter and context from here on; gpuImageRenderer is final
        // and is never replaced.
        gpuImageRenderer = new GpuRenderer(renderer, context, false);
    }

    public static boolean isOpenGlEs2Supported(Context context)
    {
        try
        {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
            // Android packs the major GLES version into the upper 16 bits of reqGlEsVersion, so
            // 131072 (0x20000) is the 2.0 threshold stated in the constructor's exception; any
            // error while querying yields false.
            return configurationInfo.reqGlEsVersion >= 131072;
        }
        catch (Throwable t)
        {
            Log.errorWithThrowable("GPUImage", "Error verifying OpenGL version", t);
        }
        return false;
    }

    public void setCrop2(Point upperLeftPoint, int width, int height)
    {
        Log.info("GPUImage", "GPUImage setCrop( point(" + upperLeftPoint.x + "," + upperLeftPoint.y + "), w=" + width + ",h=" + height + ")");
        // No bounds checking happens here; the point and size are forwarded to the renderer
        // unchanged.
        gpuImageRenderer.setCrop(upperLeftPoint, width, height);
    }
}
