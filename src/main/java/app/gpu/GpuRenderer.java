/*
 * Renders each frame in a fixed order: queued tasks run unless a worker thread takes them, the
 * camera SurfaceTexture is latched, the filter draws it, the frame rate is counted, and when a
 * crop and listeners exist the crop is read into a reused direct buffer for a snapshot of the
 * listeners. The task queue and listener lists are shared across threads and guarded by locking on
 * the lists themselves. Frames appear only after a draw has run the texture-attaching task.
 */
package app.gpu;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.brilanex.analyzer.gpu.Rotation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the camera texture through the current filter on the GL surface, reads the crop area back as RGBA
 * and hands each frame to the RGBA listeners. Tasks queued with runOnDraw run on the GL thread before the
 * next frame (or on a worker thread when useWorkerThread is set).
 */
public class GpuRenderer implements GLSurfaceView.Renderer
{
    /**
     * Work for the GL thread.
     */
    public interface RenderTask extends Runnable
    {
    }

    /**
     * Listeners get 4 bytes per pixel, rows ordered bottom-up as glReadPixels returns them;
     * shouldRemove is asked after each delivery.
     */
    public interface OnRgbaAvailableListener
    {
        void onRgbaAvailable(ByteBuffer buffer);

        boolean shouldRemove();
    }

    /**
     * A full-screen quad in clip space, ordered bottom-left, bottom-right, top-left, top-right for
     * a strip; the bottom vertices take t = 1 from TEXTURE_NO_ROTATION.
     */
    public static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    public static final float[] TEXTURE_NO_ROTATION = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    public GpuFilter filter;
    public final Context context;
    public final boolean useWorkerThread;
    public final LinkedList<RenderTask> taskQueue = new LinkedList<>();
    public WorkerThread workerThread;
    public final List<OnRgbaAvailableListener> rgbaListeners = new ArrayList<>();
    public final List<Runnable> fpsChangeListeners = new ArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * fps is the count from the last full second; secondStart opens the window being counted,
     * measured in frameTimestamp's wall-clock time.
     */
    public int fps;
    public long frameTimestamp;
    public int framesInSecond;
    public long secondStart;

    public boolean flipHorizontal;
    public boolean flipVertical;
    public Rotation rotation = Rotation.NORMAL;
    public final FloatBuffer cubeBuffer = floatBuffer(CUBE);
    public FloatBuffer textureBuffer = floatBuffer(TEXTURE_NO_ROTATION);

    public Point cropCenter = new Point();
    public int cropWidth;
    public int cropHeight;
    public ByteBuffer rgbaBuffer;
    public int surfaceWidth;
    public int surfaceHeight;

    public SurfaceTexture surfaceTexture;
    public int textureId = -1;

    public GpuRenderer(GpuFilter filter, Context context, boolean useWorkerThread)
    {
        this.filter = filter;
        this.context = context;
        this.useWorkerThread = useWorkerThread;
    }

    public static FloatBuffer floatBuffer(float[] values)
    {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Runs queued tasks off the GL thread until the queue is empty.
     */
    public class WorkerThread extends Thread
    {
        @Override
        public void run()
        {
            while (true)
            {
                RenderTask task;
                synchronized (taskQueue)
                {
                    task = taskQueue.poll();
                    if (task == null)
                    {
                        // Clearing this under the lock that runOnDraw checks means a task added
                        // afterwards starts a fresh thread rather than waiting in the queue.
                        workerThread = null;
                        return;
                    }
                }
                // Runs outside the lock, so other threads can queue tasks while one executes.
                task.run();
            }
        }
    }

    public void runOnDraw(RenderTask task)
    {
        synchronized (taskQueue)
        {
            taskQueue.add(task);
            if (useWorkerThread && workerThread == null)
            {
                workerThread = new WorkerThread();
                workerThread.start();
            }
        }
    }

    public void runTasks()
    {
        RenderTask task;
        while ((task = pollTask()) != null)
        {
            task.run();
        }
    }

    public RenderTask pollTask()
    {
        synchronized (taskQueue)
        {
            return taskQueue.poll();
        }
    }

    public void setCrop(Point center, int width, int height)
    {
        cropCenter = new Point(center);
        cropWidth = width;
        cropHeight = height;
    }

    /**
     * Turns and mirrors the texture coordinates by rotation and the flips.
     */
    public void updateTransform()
    {
        float[] coordinates = new float[8];
        // the corners in turn around the square: bottom left, bottom right, top right, top left
        int[] corners = {0, 1, 3, 2};
        for (int i = 0; i < 4; i++)
        {
            // Each step of the rotation's ordinal takes the corner one step further round: for
            // ordinal 1, vertex 0 (bottom-left) gets the bottom-right pair (1, 1).
            int from = corners[(i + rotation.ordinal()) % 4];
            int to = corners[i];
            coordinates[to * 2] = TEXTURE_NO_ROTATION[from * 2];
            coordinates[to * 2 + 1] = TEXTURE_NO_ROTATION[from * 2 + 1];
        }
        for (int i = 0; i < 8; i += 2)
        {
            // Flips act on the already rotated coordinates, so a horizontal flip turns every s
            // into 1 - s whatever the rotation.
            if (flipHorizontal) coordinates[i] = 1f - coordinates[i];
            if (flipVertical) coordinates[i + 1] = 1f - coordinates[i + 1];
        }
        textureBuffer = floatBuffer(coordinates);
    }

    /**
     * A texture for the camera's frames; it is attached to the GL context before the next frame.
     */
    public SurfaceTexture createSurfaceTexture(int width, int height)
    {
        final SurfaceTexture texture = new SurfaceTexture(false);
        texture.setDefaultBufferSize(width, height);
        // Stored at once, but onDrawFrame skips drawing until the queued task replaces textureId's
        // -1 with the new id.
        surfaceTexture = texture;
        runOnDraw(new RenderTask()
        {
            @Override
            public void run()
            {
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                // Needs the GL context current, which is why this runs in a queued task.
                texture.attachToGLContext(textures[0]);
                textureId = textures[0];
            }
        });
        return texture;
    }

    public void addRgbaListener(OnRgbaAvailableListener listener)
    {
        synchronized (rgbaListeners)
        {
            rgbaListeners.add(listener);
        }
    }

    public void removeRgbaListener(OnRgbaAvailableListener listener)
    {
        synchronized (rgbaListeners)
        {
            rgbaListeners.remove(listener);
        }
    }

    /**
     * Hands a read-back frame to every RGBA listener, dropping those that ask to be removed.
     */
    public void onRgbaAvailable(ByteBuffer rgba)
    {
        List<OnRgbaAvailableListener> listeners;
        synchronized (rgbaListeners)
        {
            // The copy lets listeners be removed during delivery and keeps the lock held outside
            // listener callbacks.
            listeners = new ArrayList<>(rgbaListeners);
        }
        for (OnRgbaAvailableListener listener : listeners)
        {
            // Rewound before each listener, so each one reads from the first byte whatever the one
            // before it consumed.
            rgba.rewind();
            listener.onRgbaAvailable(rgba);
            if (listener.shouldRemove()) removeRgbaListener(listener);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config)
    {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // A newly created surface leaves the old program id stale; clearing the flag makes the
        // next draw relink.
        if (filter != null) filter.initialized = false;
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height)
    {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 unused)
    {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (!useWorkerThread) runTasks();
        // No texture yet, so only the cleared frame shows and nothing is read back.
        if (surfaceTexture == null || textureId < 0) return;
        surfaceTexture.updateTexImage();
        frameTimestamp = System.currentTimeMillis();
        filter.draw(textureId, cubeBuffer, textureBuffer);
        countFrame();
        if (cropWidth <= 0 || cropHeight <= 0 || rgbaListeners.isEmpty()) return;
        // Keeps the crop inside the surface: on a 1080-wide surface with a crop of 200 centred at
        // 1050, x = min(950, 880) = 880.
        int x = Math.max(0, Math.min(cropCenter.x - cropWidth / 2, surfaceWidth - cropWidth));
        // Flipped because glReadPixels counts rows from the bottom: centre y 100 on a 1920-high
        // surface with a crop of 200 gives y = 1720.
        int y = Math.max(0, Math.min(surfaceHeight - cropCenter.y - cropHeight / 2, surfaceHeight - cropHeight));
        // Reallocated only when the crop size changes; the same buffer goes out every frame, so a
        // listener must copy anything it keeps.
        if (rgbaBuffer == null || rgbaBuffer.capacity() != cropWidth * cropHeight * 4)
        {
            rgbaBuffer = ByteBuffer.allocateDirect(cropWidth * cropHeight * 4);
        }
        rgbaBuffer.rewind();
        GLES20.glReadPixels(x, y, cropWidth, cropHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgbaBuffer);
        onRgbaAvailable(rgbaBuffer);
    }

    public void countFrame()
    {
        framesInSecond++;
        if (frameTimestamp - secondStart < 1000) return;
        // On the first frame secondStart is 0, so the check passes at once; that frame only opens
        // the window and keeps the old fps.
        int newFps = secondStart == 0 ? fps : framesInSecond;
        secondStart = frameTimestamp;
        framesInSecond = 0;
        // Listeners are posted to the main thread only on a change, for example from 30 to 29.
        if (newFps == fps) return;
        fps = newFps;
        synchronized (fpsChangeListeners)
        {
            for (Runnable listener : fpsChangeListeners) mainHandler.post(listener);
        }
    }
}
