/*
 * Drives a legacy android.hardware.Camera behind the CameraContainer interface. setGpuImage opens
 * the first back-facing camera, retrying up to ten times, points a GPUImage renderer at it with
 * the sensor rotation and starts preview. The other methods read and change the cached parameters
 * field and push it to the device through applyParameters. That field is the shared state:
 * hasCameraInfo only checks it, and most getters return 0, null or the predefined sizes while it
 * is unset. Touch focus and focus-mode changes hand work to AutoFocusHandler through delayed
 * ResetFocusTask runs.
 */
package app.camera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.brilanex.analyzer.camera.CameraContainer;
import com.brilanex.analyzer.gpu.GPUImage;
import com.brilanex.analyzer.gpu.Rotation;
import com.brilanex.app_sdk.data.GlobalData;
import com.brilanex.app_sdk.data.SettingsHelper;
import com.brilanex.app_sdk.loggers.Log;
import com.brilanex.app_sdk.utils.Area;
import com.brilanex.app_sdk.utils.Size;

import app.gpu.GpuRenderer;
import app.sdk.model.gpu.PreviewTextureTask;

import app.marker.ad.CompletionCallback;
import app.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于Android传统Camera API实现的相机容器类，继承自抽象相机容器。
 * 
 * 包括相机初始化、预览、参数设置和GPU渲染等功能。
 */
public class Camera1Container extends CameraContainer {
    public Camera camera;                          // 相机实例
    /**
     * Cached copy of the last parameters set by openCamera, updateCameraParamsFromSettings or
     * applyParameters; releaseCamera does not clear it.
     */
    public Camera.Parameters parameters;           // 相机参数
    /**
     * Receives the opened camera in openCamera, and its globals handler is where setFocusMode
     * posts ResetFocusTask.
     */
    public AutoFocusHandler focusHandler;          // 自动对焦处理器
    
    // 预定义的预览尺寸列表
    public Size[] previewSizes = new Size[]{
            new Size(1920,1080),    // 1080p
            new Size(1280,960),     // 4:3 比例
            new Size(1024,768),     // 4:3 比例
            new Size(960,720),      // 4:3 比例
    };

    public static Camera1Container cameraInstance;      // 静态实例

    /**
     * With a view and an event, builds one 100-by-100 focus and metering area around the touch and
     * switches to auto focus mode. If either is null, it reloads the saved focus mode and passes
     * null areas, which lets the camera choose its own.
     */
    @Override
    public void onTouchFocus(View view, MotionEvent event) {
        List<Area> focusAreaList;
        // 处理触控事件，设置对焦区域
        if (view != null && event != null) {
            // 计算触摸位置对应的相机坐标
            double y = event.getX();
            double x = event.getY();
            double tmp = x;

            double w = view.getWidth();
            // Screen axes are swapped and the horizontal one reversed into 0..2000 sensor units.
            // Example on a 1080x1920 view touched at (540, 960): x = (1080 - 540) / 1080 * 2000 =
            // 1000 and y = 960 / 1920 * 2000 = 1000.
            x = (w - y) / w * 2000; //Note: width/height are inverted, because camera is landscape
            y = tmp / view.getHeight() * 2000;

            // 确保坐标在有效范围内
            if (y < 50) y = 50;
            else if (y > 1950) y = 1950;

            // Clamping to 50..1950 keeps the ±50 square inside Camera.Area's -1000..1000 range
            // after the 1000 shift; x = 1950 gives a bottom edge of exactly 1000.
            if (x < 50) x = 50;
            else if (x > 1950) x = 1950;

            // 创建对焦区域列表
            focusAreaList = new ArrayList<Area>(1);

            // Shifting by 1000 centres the grid, so the centre touch above gives Rect(-50, -50,
            // 50, 50). The vertical fraction y sets left and right, and the reversed horizontal
            // one sets top and bottom.
            Rect focusRect = new Rect((int) (y - 1000) - 50, (int) (x - 1000) - 50, (int) (y - 1000) + 50, (int) (x - 1000) + 50);
            focusAreaList.add(new Area(focusRect, 1000));

            // The mode change is delayed by 100 ms inside setFocusMode, so the areas set below
            // reach the camera first.
            setFocusMode(FocusMode.auto);   // 设置为自动对焦模式
        } else {
            // 重置为之前的对焦模式
            loadFocusMode();
            focusAreaList = null;
        }

        // 如果相机参数可用，设置对焦区域
        if (hasCameraInfo()) {
            // hasCameraInfo() only checks that parameters is non-null. Any setParameters failure
            // is swallowed in applyParameters.
            parameters.setFocusAreas(toCameraAreas(focusAreaList));
            applyParameters(parameters);
        }
        // 如果相机参数可用，设置测光区域
        if (hasCameraInfo()) {
            // Metering uses the same list, so exposure is measured where focus is taken.
            parameters.setMeteringAreas(toCameraAreas(focusAreaList));
            applyParameters(parameters);
        }
    }

    /**
     * Does nothing until focusHandler is set. The ResetFocusTask result is discarded, so a failed
     * mode change shows only in its log.
     */
    @Override
    public void setFocusMode(FocusMode mode) {
        if (focusHandler != null)
            focusHandler.globals.handler.postDelayed(
                    new ResetFocusTask(focusHandler, mode, new CompletionCallback() {
                        @Override
                        public void onComplete(Object result, Throwable e) {
                            // 结果未使用
                        }
                    }),
                    100);    // 延迟100ms执行
    }

    /**
     * The counter starts at 10, is set to 0 on success to end the loop, and is decremented after
     * each failure, giving at most ten open attempts. Each failure releases the camera, so the
     * next attempt starts with it closed.
     */
    @Override
    public void setGpuImage(GPUImage gpuImage) {
        // 尝试打开相机，最多重试10次
        for (int i = 10; i > 0; ) {
            // releaseCamera runs before openCamera so any earlier instance is closed before a new
            // one is opened.
            try {
                // 释放当前相机（如果存在）
                releaseCamera();

                // 打开新相机
                openCamera();

                // 更新设置
                SettingsHelper.getInstance().checkCameraUpdated();

                // 加载对焦模式
                loadFocusMode();

                // 设置GPU图片的渲染参数
                GLSurfaceView surfaceView = gpuImage.glSurfaceView;
                GpuRenderer renderer = gpuImage.gpuImageRenderer;
                if (surfaceView != null)
                    surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

                // 获取相机信息并计算旋转角度
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(0, info);
                int degrees = 0;
                // degrees is fixed at 0, so this reduces to info.orientation modulo 360. A back
                // camera with orientation 90 gives (90 - 0 + 360) % 360 = 90 and ROTATION_90;
                // values other than 90, 180 or 270 keep Rotation.NORMAL.
                int cameraDegrees = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                        ? info.orientation + degrees
                        : info.orientation - degrees + 360) % 360;
                Rotation rotation = Rotation.NORMAL;
                switch (cameraDegrees) {
                    case 90:
                        rotation = Rotation.ROTATION_90;
                        break;
                    case 180:
                        rotation = Rotation.ROTATION_180;
                        break;
                    case 270:
                        rotation = Rotation.ROTATION_270;
                        break;
                }
                // 设置渲染参数
                renderer.flipHorizontal = false;
                renderer.flipVertical = false;
                renderer.rotation = rotation;
                renderer.updateTransform();             // 准备渲染环境

                // 获取预览尺寸
                int previewWidth = hasCameraInfo() ? parameters.getPreviewSize().width : 0;
                // Without parameters both sizes are 0 and are passed to PreviewTextureTask as they
                // are.
                int previewHeight = hasCameraInfo() ? parameters.getPreviewSize().height : 0;
                // 创建预览纹理并设置到相机
                gpuImage.queueRunnable(new PreviewTextureTask(renderer, previewWidth, previewHeight,
                        new CompletionCallback() {
                            // Receives the SurfaceTexture produced by the queued task; a cast or
                            // setPreviewTexture failure is logged and not retried.
                            @Override
                            public void onComplete(Object result, Throwable e) {
                                try {
                                    // 设置预览纹理
                                    camera.setPreviewTexture((SurfaceTexture) result);
                                } catch (Exception exp) {
                                    Log.errorWithThrowable("Camera1Container", "Failed to setPreviewTexture", exp);
                                }
                            }
                        }));

                // 开始预览
                camera.startPreview();
                // 初始化成功，跳出循环
                i = 0;
            } catch (Exception e) {
                Log.errorWithThrowable("CameraInput", "can't init mCamera", e);
                // 释放相机资源，准备重试
                releaseCamera();
                i--;
            }
        }

        // 如果初始化失败，显示错误消息
        if (camera == null) {
            // camera is still null here only after all ten attempts failed. The toast is posted
            // through the GlobalData handler rather than shown from the calling thread.
            GlobalData.getInstance().handler.post(new Runnable() {
                @Override public void run() {
                    Toast.makeText(GlobalData.getInstance().context, "Error: Camera is not available", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public float getMaxZoom() {
        return hasCameraInfo() && parameters.isZoomSupported() ? parameters.getMaxZoom() : 0;
    }

    /**
     * Reads fresh parameters from the device, applies white balance, zoom, exposure compensation
     * and sharpness from SettingsHelper, then caches and pushes them. Returns false when no camera
     * is open or any step throws. A failing setParameters on its own is ignored and still returns
     * true.
     */
    @Override
    public boolean updateCameraParamsFromSettings() {
        // 检查相机是否打开
        if (camera == null)
            return false;

        try {
            // 获取设置帮助类
            SettingsHelper settings = SettingsHelper.getInstance();

            // 获取相机参数
            Camera.Parameters parameters = camera.getParameters();
            if (parameters == null)
                throw new Exception("camera.getParameters() returned null");

            // 设置白平衡模式
            WhiteBalanceMode currValue = getWhiteBalanceMode();
            WhiteBalanceMode targetValue = settings.getWhiteBalanceMode();
            // White balance changes only when the current mode maps to a known WhiteBalanceMode
            // and differs from the setting. A null current value, meaning an unmatched device
            // string, leaves it untouched.
            if (currValue != null && currValue != targetValue && targetValue != null)
                switch (targetValue) {
                    case auto: parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO); break;
                    case daylight: parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_DAYLIGHT); break;
                    case cloudy_daylight: parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT); break;
                    case fluorescent: parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_FLUORESCENT); break;
                    case warm_fluorescent: parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT); break;
                    case incandescent: parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_INCANDESCENT); break;
                    case shade: parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_SHADE); break;
                    case twilight: parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_TWILIGHT); break;
                }

            // 设置变焦值
            if (parameters.isZoomSupported()) {
                int currZoom = parameters.getZoom();
                int targetZoom = (int) settings.getCameraZoom();

                // 确保变焦值不超过最大值
                if (targetZoom > parameters.getMaxZoom()) {
                    // 重置为最大值
                    targetZoom = parameters.getMaxZoom();
                    // An over-range setting is clamped and written back. With a max zoom of 30, a
                    // stored 45 becomes 30 in both the camera and the settings.
                    settings.setCameraZoom(targetZoom);
                }

                // 应用变焦值
                if (currZoom != targetZoom)
                    parameters.setZoom(targetZoom);
            }

            // 设置曝光补偿
            if (settings.exposureCompensationType == R.string.disabled_capital) {
                // 禁用曝光补偿，设置为0
                parameters.setExposureCompensation(0);
            }

            settings.isC2ApiEnabled();

            // 设置锐度
            if (settings.getPreferences().getBoolean("set_sharpness_to_minimum", true)) {
                // 获取设备支持的最小锐度值
                String sharpnessValue = parameters.get("min-sharpness");
                // Two key names are tried in order before falling back to "0".
                if (sharpnessValue == null)
                    sharpnessValue = parameters.get("sharpness-min");

                if (sharpnessValue == null)
                    sharpnessValue = "0";

                // 设置锐度为最小值
                parameters.set("sharpness", sharpnessValue);
            }

            // 应用设置的参数
            this.parameters = parameters;
            // parameters is cached before the push, so a rejected push still leaves these values
            // as the cached copy.
            if (camera != null)
                try {
                    camera.setParameters(parameters);
                } catch (Throwable ignored) {
                }

            // 设置成功
            return true;
        } catch (Throwable error) {
            error.printStackTrace();
        }

        return false;
    }

    /**
     * 打开相机实例。
     */
    public final void openCamera() {
        // Scans cameras in index order and opens only the first back-facing one; an error reading
        // any camera's info stops the scan. If none was opened and at least one camera exists,
        // index 0 is opened instead.
        Camera camera = null;
        // 优先使用后置摄像头
        int numCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info1 = new Camera.CameraInfo();

        for (int i = 0; i < numCameras; i++) {
            try {
                Camera.getCameraInfo(i, info1);
                if (camera == null && info1.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                    camera = Camera.open(i);
            } catch (Exception e) {
                break;
            }
        }

        // 如果没有打开后置摄像头，使用默认相机
        if (camera == null && numCameras > 0)
            camera = Camera.open(0);

        this.camera = camera;

        // 设置相机参数
        Camera.Parameters params = camera.getParameters();

        // 选择合适的预览尺寸
        Size size = choosePreviewSize(previewSizes);
        // The size comes from choosePreviewSize given the predefined previewSizes list.
        params.setPreviewSize(size.mWidth, size.mHeight);

        this.parameters = params;
        if (this.camera != null)
            try {
                this.camera.setParameters(params);
            } catch (Throwable ignored) {
            }

        // 设置自动对焦处理器
        focusHandler.camera = this.camera;
    }

    @Override
    public int getExposureCompensation() {
        return hasCameraInfo() ? parameters.getExposureCompensation() : 0;
    }

    /**
     * Does nothing until parameters exist. Nothing here clamps value, so callers keep it between
     * getMinExposureCompensation and getMaxExposureCompensation.
     */
    @Override
    public void setExposureCompensation(int value) {
        if (!hasCameraInfo())
            return;

        parameters.setExposureCompensation(value);
        applyParameters(parameters);
    }

    @Override
    public int getMaxExposureCompensation() {
        return hasCameraInfo() ? parameters.getMaxExposureCompensation() : 0;
    }

    @Override
    public int getMinExposureCompensation() {
        return hasCameraInfo() ? parameters.getMinExposureCompensation() : 0;
    }

    @Override
    public int getPreviewHeight() {
        return hasCameraInfo() ? parameters.getPreviewSize().height : 0;
    }

    @Override
    public int getPreviewWidth() {
        return hasCameraInfo() ? parameters.getPreviewSize().width : 0;
    }

    /**
     * With parameters, converts each device-supported size in order. Without them, returns the
     * predefined previewSizes array itself, not a copy.
     */
    @Override
    public Size[] getSupportedPreviewSizes() {
        Size[] sizes;

        // 如果相机参数可用，获取支持的预览尺寸
        if (hasCameraInfo()) {
            List<Camera.Size> camSizes = parameters.getSupportedPreviewSizes();

            sizes = new Size[camSizes.size()];

            // 转换相机尺寸到自定义尺寸格式
            for (int i = 0, n = sizes.length; i < n; i++) {
                Camera.Size camSize = camSizes.get(i);
                sizes[i] = new Size(camSize.width, camSize.height);
            }
        } else {
            sizes = previewSizes;
        }

        return sizes;
    }

    /**
     * Maps the device's white-balance string to the enum. A missing or unmatched string gives
     * null, which updateCameraParamsFromSettings treats as no change.
     */
    @Override
    public WhiteBalanceMode getWhiteBalanceMode() {
        if (!hasCameraInfo() || parameters.getWhiteBalance() == null)
            return null;

        switch (parameters.getWhiteBalance()) {
            case Camera.Parameters.WHITE_BALANCE_AUTO: return  WhiteBalanceMode.auto;
            case Camera.Parameters.WHITE_BALANCE_DAYLIGHT: return WhiteBalanceMode.daylight;
            case Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT: return WhiteBalanceMode.cloudy_daylight;
            case Camera.Parameters.WHITE_BALANCE_FLUORESCENT: return WhiteBalanceMode.fluorescent;
            case Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT: return WhiteBalanceMode.warm_fluorescent;
            case Camera.Parameters.WHITE_BALANCE_INCANDESCENT: return WhiteBalanceMode.incandescent;
            case Camera.Parameters.WHITE_BALANCE_SHADE: return WhiteBalanceMode.shade;
            case Camera.Parameters.WHITE_BALANCE_TWILIGHT: return WhiteBalanceMode.twilight;
            default: return null;
        }
    }

    /**
     * Only FOCUS_MODE_AUTO counts, so devices listing only other focus modes report false.
     */
    @Override
    public boolean isAutoFocusSupported() {
        // 检查相机参数是否可用
        if (!hasCameraInfo())
            return false;

        // 获取支持的对焦模式
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();

        // 检查是否支持自动对焦
        return supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    /**
     * Becomes true once any parameters are cached. releaseCamera leaves parameters set, so this
     * stays true after release.
     */
    @Override
    public boolean hasCameraInfo() {
        // 检查相机参数是否可用
        return parameters != null;
    }

    @Override
    public boolean isZoomSupported() {
        return hasCameraInfo() && parameters.isZoomSupported();
    }

    /**
     * Each of the three steps has its own try, so a failure in one still lets the later ones run;
     * exceptions whose message mentions release() are not logged. camera is nulled at the end,
     * while parameters and focusHandler.camera keep their values.
     */
    @Override
    public void releaseCamera() {
        // 释放相机资源
        if (camera != null) {
            try {
                // 清除预览回调
                camera.setPreviewCallback(null);
            } catch (Exception exp) {
                if (exp.getMessage() == null || !exp.getMessage().contains("release()"))
                    Log.errorWithThrowable("Camera1Container", "CameraContainer.releaseCamera()", exp);
            }

            try {
                // 停止预览
                camera.stopPreview();
            } catch (Exception exp) {
                if (exp.getMessage() == null || !exp.getMessage().contains("release()"))
                    Log.errorWithThrowable("Camera1Container", "CameraContainer.releaseCamera()", exp);
            }

            try {
                // 释放相机
                camera.release();
            } catch (Exception exp) {
                if (exp.getMessage() == null || !exp.getMessage().contains("release()"))
                    Log.errorWithThrowable("Camera1Container", "CameraContainer.releaseCamera()", exp);
            }

            camera = null;
        }
    }

    /**
     * 将自定义Area列表转换为Camera.Area列表
     * @param gl2Areas 自定义Area列表
     * @return 相机Area列表，如果输入为null则返回null
     */
    public final List<Camera.Area> toCameraAreas(List<Area> gl2Areas) {
        // Null passes through unchanged. Otherwise each Area's rect and weight are copied into a
        // new Camera.Area in list order.
        if (gl2Areas == null)
            return null;

        List<Camera.Area> cameraAreas = new ArrayList<Camera.Area>(gl2Areas.size());
        for (Area gl2Area : gl2Areas)
            cameraAreas.add(new Camera.Area(gl2Area.rect, gl2Area.weight));

        return cameraAreas;
    }

    /**
     * Apply modification in camera parameters
     * 应用相机参数修改
     * 
     * @param params 新的相机参数
     */
    public void applyParameters(Camera.Parameters params) {
        // The cached copy is replaced before the push. If setParameters throws, the error is
        // dropped and parameters may hold values the device did not accept.
        parameters = params;
        if (camera != null)
            try {
                camera.setParameters(parameters);
            } catch (Throwable ignored) {
            }
    }
}
