package app.sdk.model.gpu;

import android.graphics.SurfaceTexture;

import app.gpu.GpuRenderer;
import app.marker.ad.CompletionCallback;

/**
 * Makes the renderer's camera texture and hands it to the callback, which gives it to the camera.
 */
public class PreviewTextureTask implements GpuRenderer.RenderTask
{
    public final GpuRenderer renderer;
    public final int width;
    public final int height;
    public final CompletionCallback callback;

    public PreviewTextureTask(GpuRenderer renderer, int width, int height, CompletionCallback callback)
    {
        this.renderer = renderer;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        SurfaceTexture texture = renderer.createSurfaceTexture(width, height);
        callback.onComplete(texture, null);
    }
}
