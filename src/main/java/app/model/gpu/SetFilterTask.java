package app.model.gpu;

import app.gpu.GpuFilter;
import app.gpu.GpuRenderer;

/**
 * Puts a filter on the renderer from the GL thread, releasing the one it replaces.
 */
public class SetFilterTask implements GpuRenderer.RenderTask
{
    public final GpuRenderer renderer;
    public final GpuFilter filter;

    public SetFilterTask(GpuRenderer renderer, GpuFilter filter)
    {
        this.renderer = renderer;
        this.filter = filter;
    }

    @Override
    public void run()
    {
        GpuFilter old = renderer.filter;
        renderer.filter = filter;
        if (old != null && old != filter) old.destroy();
        filter.init();
    }
}
