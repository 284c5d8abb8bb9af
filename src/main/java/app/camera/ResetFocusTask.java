/*
 * Switches the camera's focus mode when the device supports the target and, for auto mode,
 * restarts the AutoFocusHandler loop; setFocusMode posts it on the handler's GlobalData handler.
 * Any pending autofocus run is cancelled first, so the loop stays stopped unless the target is
 * auto and is applied. The callback then gets true, or false along with the caught exception.
 */
package app.camera;

import android.hardware.Camera;

import com.brilanex.analyzer.camera.CameraContainer;
import com.brilanex.app_sdk.loggers.Log;

import app.marker.ad.CompletionCallback;

import java.util.LinkedList;
import java.util.List;

/**
 * 重置对焦任务类，用于将相机对焦设置为指定模式。
 * 
 * 仅在相机支持目标模式时才应用设置，完成后通过回调通知结果。
 */
public class ResetFocusTask implements Runnable {
    public final AutoFocusHandler handler;             // 自动对焦处理器
    public final CameraContainer.FocusMode focusMode;                  // 目标对焦模式
    public final CompletionCallback callback;      // 完成回调

    /**
     * ResetFocusTask的构造函数。
     *
     * @param handler AutoFocusHandler实例，处理对焦操作
     * @param mode 目标对焦模式
     * @param callback 完成回调接口，用于通知操作结果
     */
    public ResetFocusTask(AutoFocusHandler handler, CameraContainer.FocusMode mode, CompletionCallback callback) {
        this.handler = handler;                         // 设置自动对焦处理器
        this.focusMode = mode;                          // 设置目标对焦模式
        this.callback = callback;                       // 设置完成回调
    }

    /**
     * Returns without invoking the callback when handler.camera is null, so in that case no result
     * is reported.
     */
    @Override
    public void run() {
        // 移除可能存在的自动对焦任务，避免冲突
        handler.globals.handler.removeCallbacks(handler.autoFocusTask);

        // 检查相机是否可用
        if (handler.camera == null)
            return;

        // 用于保存异常信息
        Throwable exception = null;

        // Supported modes come from the container's cached parameters, while the new values come
        // from a fresh getParameters. A null cache, or a container of another type, throws here
        // and is reported through the callback as false.
        try {
            // 获取相机容器实例
            Camera1Container container = (Camera1Container) CameraContainer.getInstance();
            
            // 获取相机支持的对焦模式
            List<String> supportedFocusModes = container.parameters.getSupportedFocusModes();

            // 收集相机支持的目标对焦模式（序号0为自动对焦，序号1为无限远对焦）
            LinkedList<CameraContainer.FocusMode> recentFocusModes = new LinkedList<CameraContainer.FocusMode>();
            // Only ordinals 0 and 1 are ever collected. Any other target fails the contains check
            // below, so nothing is changed and the callback still gets true.
            if (supportedFocusModes != null) {
                for (CameraContainer.FocusMode mode : CameraContainer.FocusMode.values()) {
                    // 根据目标模式检查相机是否支持对应的系统模式
                    switch (mode.ordinal()) {
                        case 0:
                            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
                                recentFocusModes.add(mode);
                            break;
                        case 1:
                            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY))
                                recentFocusModes.add(mode);
                            break;
                        default:
                            break;
                    }
                }
            }
            // 检查目标模式是否支持
            if (recentFocusModes.contains(focusMode)) {
                // 获取相机参数
                Camera.Parameters params = handler.camera.getParameters();

                // 设置对焦模式
                switch (focusMode.ordinal()) {
                    case 0:
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        break;
                    case 1:
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
                        break;
                }
                // 应用对焦参数
                container.applyParameters(params);

                // 如果设置为自动对焦模式，立即触发一次对焦
                if (focusMode == CameraContainer.FocusMode.auto) {
                    // Cancelling first stops any focus pass still in progress before the posted
                    // autoFocusTask starts a new one.
                    handler.camera.cancelAutoFocus();   // 取消当前对焦
                    handler.globals.handler.post(handler.autoFocusTask);    // 触发自动对焦
                }
            }

        } catch (Exception exp) {
            exception = exp;
            // 忽略相机已释放的异常
            if (exp.getMessage() == null || !exp.getMessage().contains("release()"))
                Log.errorWithThrowable(handler.tag, "resetFocus error", exp);
        }

        // 执行完成回调，无异常时结果为true
        if(callback!=null)
            callback.onComplete(exception == null, exception);
    }
}
