/*
 * Runs a repeating autofocus loop on a legacy Camera. Posting autoFocusTask to the handler in
 * globals starts one focus pass, and its callback posts the same task again after 5 s on success
 * or 1 s on failure. The camera field must be set before the first post; while it is null each run
 * returns without rescheduling, which ends the loop.
 */
package app.camera;

import android.hardware.Camera;

import com.brilanex.app_sdk.data.GlobalData;
import com.brilanex.app_sdk.loggers.Log;

/**
 * 自动对焦处理类，负责定时触发相机的自动对焦。
 */
public class AutoFocusHandler {
    public GlobalData globals = GlobalData.getInstance();      // 全局数据实例
    public final String tag = AutoFocusHandler.class.getName();    // 日志标签
    public final Runnable autoFocusTask = new AutoFocusCallbackHolder();   // 自动对焦任务
    public Camera camera;                                      // 相机实例

    /**
     * 自动对焦任务，触发对焦并在完成后重新调度。
     */
    private class AutoFocusCallbackHolder implements Runnable {
        /**
         * 自动对焦回调接口实现。
         * 
         * 处理自动对焦完成后的结果，包括曝光锁定和重新调度对焦任务。
         */
        final Camera.AutoFocusCallback callback = new Camera.AutoFocusCallback() {
            @Override public void onAutoFocus(boolean success, android.hardware.Camera camera) {
                try {
                    // 获取相机参数
                    android.hardware.Camera.Parameters params = camera.getParameters();

                    // 如果支持自动曝光锁定，则锁定一次后释放
                    if (params.isAutoExposureLockSupported()) {
                        // 锁定自动曝光
                        params.setAutoExposureLock(true);
                        // Auto exposure is locked and then unlocked in two separate setParameters
                        // calls, so exposure settles once after each focus pass. If any call here
                        // throws, the catch skips the reschedule below and the loop stops.
                        camera.setParameters(params);
                        
                        // 重新获取参数并释放锁定
                        params = camera.getParameters();
                        params.setAutoExposureLock(false);
                        camera.setParameters(params);
                    }

                    // 安排下一次自动对焦（成功后5秒，失败后1秒）
                    globals.handler.postDelayed(autoFocusTask, success ? 5000 : 1000);
                } catch (Exception exp) {
                    Log.errorWithThrowable(tag, "onAutoFocus error", exp);
                }
            }
        };

        @Override public void run() {
            // 检查相机是否可用
            if(camera==null)
                return;

            // 移除可能存在的重复任务
            globals.handler.removeCallbacks(autoFocusTask);
            // The pending copy is removed before focusing, so only the callback's repost schedules
            // the next pass and two loops do not interleave.
            try {
                // 执行自动对焦，回调将处理结果
                camera.autoFocus(callback);
            } catch (Exception exp) {
                // 忽略相机已释放的异常
                if (exp.getMessage() == null || !exp.getMessage().contains("release()"))
                    Log.errorWithThrowable(tag, "Camera1AutoFocusHandler.run", exp);
            }
        }
    }
}
