/*
 * Runs the camera preview through a GPU color-matrix filter. For each RGBA frame the renderer
 * delivers, it copies the frame, passes both buffers to the native analyzer, may run barcode or QR
 * detection, reads back the native log, and can draw or save the frame. onCreateView sets up the
 * GPU pipeline and barcode settings. onResume starts the camera once permissions are granted, and
 * onPause stops it; the RGBA listener is attached only between startCamera and stopCamera. Saving
 * is one-shot: takePicture arms mSaveFrameCallback, and the next frame that passes shouldSaveFrame
 * writes the files and clears it.
 */
package app.scanner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilanex.analyzer.JniConnector;
import com.brilanex.analyzer.MarkerInfo;
import com.brilanex.analyzer.camera.CameraContainer;
import com.brilanex.analyzer.gpu.GPUImage;
import com.brilanex.app_sdk.data.GlobalData;
import com.brilanex.app_sdk.data.SettingsHelper;
import com.brilanex.app_sdk.loggers.Log;
import com.brilanex.app_sdk.utils.BarcodeAnalyzer;
import com.brilanex.app_sdk.utils.BarcodeAnalyzer.DetectionType;
import com.brilanex.app_sdk.utils.BitmapUtils;
import com.brilanex.app_sdk.utils.Devices;
import com.brilanex.app_sdk.utils.FileTools;

import app.marker.ad.CompletionCallback;
import app.marker.ad.Vector3;
import app.dialog.DialogFactory;
import app.model.TrackingInfo;
import app.model.gpu.ColorMatrixFilter;
import app.gpu.GpuRenderer;
import app.model.gpu.SetFilterTask;
import app.res.R;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class ScanFragment extends ScannerActivity
{
    //*********************************************************
    //* data
    //*********************************************************
    public JniConnector mJniConnector = JniConnector.getInstance();

    /**
     * The renderer's most recent frame buffer; it is rewound before each read because copying and
     * decoding move its position.
     */
    public ByteBuffer mBuffer = null;
    /**
     * A direct buffer reused from frame to frame; processFrame allocates it again only when the
     * frame size changes.
     */
    public ByteBuffer mInputCopyBuffer = null;

    public GPUImage mGPUImage;

    public boolean mPermissionRequested = false;

    /**
     * A pending save request; a non-null value makes the next qualifying frame get saved, and
     * saving sets it back to null.
     */
    public CompletionCallback<ArrayList<File>> mSaveFrameCallback;

    /**
     * The starting values come from the settings helper; updateBarcodeAnalyzer replaces both with
     * the preference values.
     */
    public boolean mQRcodeScannerEnabled = mSettingsHelper.isQrCodeEnabled();
    public boolean mBarcodeScannerEnabled = mSettingsHelper.isBarcodeEnabled();
    /**
     * True for a set time after a frame with a non-empty native log; each frame's
     * TrackingInfo.enabled copies it.
     */
    public boolean mShouldFixateExposure;

    /**
     * Keeps startCamera and stopCamera from running twice in a row; it is set only after
     * startCamera has finished without an exception.
     */
    public boolean isCameraStarted = false;

    public BarcodeAnalyzer mBarcodeAnalyzer;

    /**
     * Attached in startCamera. shouldRemove always returns false, so removal is left to
     * stopCamera.
     */
    public GpuRenderer.OnRgbaAvailableListener mProcessOnRGBAAvailable = new GpuRenderer.OnRgbaAvailableListener()
    {
        @Override
        public void onRgbaAvailable(ByteBuffer buffer)
        {
            processFrame(buffer);
        }

        @Override
        public boolean shouldRemove()
        {
            return false;
        }
    };

    /**
     * Registered only when FPS display is enabled; it shows the renderer's current fps value.
     */
    public Runnable mRunOnFPSChange = new Runnable()
    {
        @Override
        public void run()
        {
            mFpsTextView.setText("FPS: " + mGPUImage.gpuImageRenderer.fps);
        }
    };


    //*********************************************************
    //* private methods
    //*********************************************************

    //-------------------------------------------------------------------------
    private boolean isSupported()
    {
        // Without OpenGL ES 2, onCreateView removes the surface view and onResume shows an alert
        // that closes the screen.
        return GPUImage.isOpenGlEs2Supported(mGlobalData.context);
    }

    //-------------------------------------------------------------------------
    private void initGPUImage()
    {
        try
        {
            mGPUImage = new GPUImage(getActivity());
            mGPUImage.glSurfaceView = mSurfaceView;
            // Asks for an OpenGL ES 2 context with 8 bits per RGBA channel, a 16-bit depth buffer
            // and no stencil, matching the RGBA_8888 surface format.
            mGPUImage.glSurfaceView.setEGLContextClientVersion(2);
            mGPUImage.glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            mGPUImage.glSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
            mGPUImage.glSurfaceView.setRenderer(mGPUImage.gpuImageRenderer);
            // In this mode the view redraws only on request, which is why the next line and
            // updateDetectParams call requestRender.
            mGPUImage.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            mGPUImage.glSurfaceView.requestRender();

            // Installs the filter and the native thresholds right after setup; this is skipped
            // while permissions are missing.
            updateDetectParams();
        }
        catch (Exception e)
        {
            Log.errorWithThrowable(TAG, "initGPUImage() failed", e);
        }
    }


    //-------------------------------------------------------------------------
    private void processFrame(ByteBuffer buffer)
    {
        // When the native side is not ready, no analysis happens and completion is still reported
        // with a null result.
        if (mJniConnector.isReadySafe())
        {
            TrackingInfo trackingInfo = new TrackingInfo();
            trackingInfo.timestampMs = mGPUImage.gpuImageRenderer.frameTimestamp;
            // The native analyzer fills this array in place, and it then becomes the frame's
            // flags.
            int[] _markerFlags = new int[33];
            trackingInfo.flags = _markerFlags;

            mBuffer = buffer;

            // A copy buffer of a different size is dropped; put() would overflow if the new frame
            // were larger.
            if (mInputCopyBuffer != null && mInputCopyBuffer.capacity() != mBuffer.capacity())
            {
                mInputCopyBuffer = null;
            }

            if (mInputCopyBuffer == null)
            {
                mInputCopyBuffer = ByteBuffer.allocateDirect(mBuffer.capacity());
            }

            // clear() resets position and limit so the whole copy buffer can be written again.
            mInputCopyBuffer.clear();

            // put() copies from the source position to its limit, so the source is rewound to copy
            // the whole frame.
            mBuffer.rewind();
            mInputCopyBuffer.put(mBuffer);

            // Holds the current time in milliseconds, taken after the copy.
            trackingInfo.durationMs = Calendar.getInstance().getTimeInMillis();

            // Both buffers end at their limit after the copy; rewinding gives the native call full
            // frames.
            mBuffer.rewind();
            mInputCopyBuffer.rewind();
            mJniConnector.analyzeBuffer(mInputCopyBuffer, mBuffer, _markerFlags, mReqWidth, mReqHeight, false);

            if (mQRcodeScannerEnabled || mBarcodeScannerEnabled)
            {
                // Reads the same buffer the analyzer just received. A format value of 256 is
                // labeled "QR" and any other value "Barcode".
                mBarcodeAnalyzer.analyze(mBuffer, mReqWidth, mReqHeight);

                trackingInfo.title = mBarcodeAnalyzer.fetchLastResult();
                trackingInfo.description = mBarcodeAnalyzer.lastFormat == 256 ? "QR" : "Barcode";
            }

            trackingInfo.frameId = Calendar.getInstance().getTimeInMillis();

            // Order matters: the log sets label and enabled, which shouldSaveFrame reads in the
            // next step.
            handleLog(trackingInfo);

            drawOrSaveBitmaps(mBuffer, mInputCopyBuffer, trackingInfo);

            onFrameProcessComplete(trackingInfo, null);
        }
        else
        {
            Log.error(TAG, "JniConnector is not available");

            onFrameProcessComplete(null, null);
        }
    }

    //-------------------------------------------------------------------------
    private void handleLog(TrackingInfo trackingInfo)
    {
        String log;
        try
        {
            // Reads fixed-width lines. For example, a 1024-byte buffer gives 32-byte lines, so the
            // loop runs 32 times; a size of 0 means the loop never runs and the log is empty.
            int coreLogBufferSize = mJniConnector.getCoreLogBufferSize(null);
            // the core log buffer holds fixed-length lines, square root of the buffer size each
            int lineLength = (int) Math.sqrt(coreLogBufferSize);
            StringBuilder logBuilder = new StringBuilder(coreLogBufferSize);
            byte[] coreLogBuffer = mJniConnector.getCoreLogBuffer();
            for (int lineStart = 0; lineStart < coreLogBufferSize; lineStart += lineLength)
            {
                // If the size is not a perfect square, the last slice runs past the array;
                // copyOfRange pads it with zero bytes, which trim() then strips. Lines made only
                // of blanks are skipped.
                String line = new String(Arrays.copyOfRange(coreLogBuffer, lineStart, lineStart + lineLength)).trim();
                if (line.length() > 0)
                {
                    logBuilder.append(line + "\n");
                }
            }
            log = logBuilder.toString();
        }
        catch (Throwable e)
        {
            // Any native failure, errors included, leaves the log empty so frame handling can go
            // on.
            Log.errorWithThrowable("JniConnector", "getCoreLog JNI error", e);
            log = "";
        }
        trackingInfo.label = log;
        // Each camera API has its own preference key for the delay, in milliseconds.
        String delayOnSettingsKey = mSettingsHelper.isC2ApiEnabled() ? "c2_delay_exposure_compensation_on_unempty_log"
                : "Delay_Exposure_Compensation_on_unempty_log";
        long delay = 0;
        try
        {
            // A missing or non-numeric value leaves the delay at 0, which turns the feature off.
            delay = Long.parseLong(mSettingsHelper.getPreferences().getString(delayOnSettingsKey, "" + 0));
        }
        catch (Exception e)
        {
        }
        // Starts only when no window is already running. For example, with a delay of 1500, every
        // frame in the next 1.5 s gets enabled set to true, even if its log is empty.
        if (!mShouldFixateExposure && trackingInfo.label != null && trackingInfo.label.length() > 0 && delay > 0)
        {
            mShouldFixateExposure = true;
            mGlobalData.handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mShouldFixateExposure = false;
                }
            }, delay);
        }
        // Reflects the flag as it stands after any change made just above.
        trackingInfo.enabled = mShouldFixateExposure;
    }

    //-------------------------------------------------------------------------
    private void drawOrSaveBitmaps(ByteBuffer buffer,
                                   ByteBuffer inputCopyBuffer,
                                   TrackingInfo trackingInfo)
    {
        Bitmap rawBitmap = null;
        Bitmap processedBitmap = null;

        try
        {
            // Mode 1 draws the renderer's buffer and mode 2 draws the copy that was passed to the
            // analyzer; any other mode draws nothing.
            switch (mGpuEngineViewMode)
            {
                case 1:
                    rawBitmap = getBitmap(buffer, mReqWidth, mReqHeight);
                    // draw the raw camera frame
                    Canvas canvas = mCroppedSurfaceView.getHolder().lockCanvas();
                    // lockCanvas can return null when the surface is not available; that frame is
                    // then not drawn.
                    if (canvas != null)
                    {
                        canvas.drawBitmap(rawBitmap, 0, 0, null);
                        mCroppedSurfaceView.getHolder().unlockCanvasAndPost(canvas);
                    }
                    break;
                case 2:
                    processedBitmap = getBitmap(inputCopyBuffer, mReqWidth, mReqHeight);
                    // draw the processed camera frame
                    canvas = mCroppedSurfaceView.getHolder().lockCanvas();
                    if (canvas != null)
                    {
                        canvas.drawBitmap(processedBitmap, 0, 0, null);
                        mCroppedSurfaceView.getHolder().unlockCanvasAndPost(canvas);
                    }
                    break;
                default:
                    // don't do anything
                    break;
            }
        }
        catch (Exception e)
        {
            Log.errorWithThrowable(TAG, "mDrawCroppedImageOnRGBAAvailable update error", e);
        }

        // Only when a save is armed; the bitmaps already made for display are reused instead of
        // being decoded again.
        if (mSaveFrameCallback != null && shouldSaveFrame(trackingInfo))
        {
            if (rawBitmap == null)
            {
                rawBitmap = getBitmap(buffer, mReqWidth, mReqHeight);
            }

            // The second bitmap is decoded only when the preference asks for it, so saveFrame has
            // it whenever it writes that file.
            if (mSettingsHelper.getPreferences().getBoolean("save_processed_frame", false)
                    && processedBitmap == null)
            {
                processedBitmap = getBitmap(inputCopyBuffer, mReqWidth, mReqHeight);
            }
            saveFrame(trackingInfo, rawBitmap, processedBitmap, "CPU");
        }

    }

    //-------------------------------------------------------------------------
    private boolean shouldSaveFrame(TrackingInfo trackingInfo)
    {
        // With neither capture option set, every armed frame is saved.
        boolean result = true;

        // In false-detection mode, inactive frames are never saved. Active frames are saved only
        // when their cell flags, joined as a string, differ from the preferred marker string.
        if (mSettingsHelper.captureOnlyFalseDetection)
        {
            if (trackingInfo.isActive())
            {
                String correctMarker = mSettingsHelper.getPreferences().getString("green_log_marker", "123545326");
                MarkerInfo markerInfo = MarkerInfo.create(trackingInfo.flags, MarkerInfo.InputArrayType.Full4CVPs32bytes);
                String cellFlags = markerInfo.joinInts(markerInfo.cells);
                result = !cellFlags.equals(correctMarker);
            }
            else
            {
                result = false;
            }
        }
        else if (mSettingsHelper.captureDetectionThreshold > 0)
        {
            if (trackingInfo.isActive())
            {
                // Counts the pieces of the log split on "fail-0". With threshold 2, "a fail-0 b
                // fail-0 c" gives 3 pieces and is saved; trailing empty pieces are dropped, so "x
                // fail-0" counts as 1.
                result = trackingInfo.label != null && trackingInfo.label.split("fail-0").length > mSettingsHelper.captureDetectionThreshold;
            }
            else
            {
                result = false;
            }
        }

        return result;
    }

    //-------------------------------------------------------------------------
    public void startCamera()
    {
        // Safe to call on every resume; once started, repeated calls return at once.
        if (isCameraStarted) return;

        if (mGPUImage == null)
        {
            Log.error(TAG, "startCamera() error: mGPUImage == null");
            // Rebuilds the GPU pipeline if onCreateView didn't create it.
            initGPUImage();
        }

        if (!permissionsGranted()) return;

        try
        {
            // Centers the crop in the requested frame size; for example, 640x480 gives a center of
            // (320, 240).
            mGPUImage.setCrop2(new Point(mReqWidth / 2, mReqHeight / 2), mReqWidth, mReqHeight);

            CameraContainer.getInstance().setGpuImage(mGPUImage);

            mGPUImage.gpuImageRenderer.addRgbaListener(mProcessOnRGBAAvailable);

            if (mSettingsHelper.isFpsDisplayed())
            {
                GpuRenderer renderer = mGPUImage.gpuImageRenderer;
                // The listener set is shared with the renderer and is changed under its own lock.
                synchronized (renderer.fpsChangeListeners)
                {
                    renderer.fpsChangeListeners.add(mRunOnFPSChange);
                }
            }

            // Skipped if any step above throws, so a later call tries again.
            isCameraStarted = true;
        }
        catch (Exception e)
        {
            Log.errorWithThrowable(TAG, "startCamera() error", e);
        }
    }

    //-------------------------------------------------------------------------
    public void stopCamera()
    {
        if (!isCameraStarted) return;

        // Detaches both listeners before the camera is released, so no frame reaches processFrame
        // after stopCamera.
        if (mGPUImage != null)
        {
            GpuRenderer renderer = mGPUImage.gpuImageRenderer;
            synchronized (renderer.fpsChangeListeners)
            {
                renderer.fpsChangeListeners.remove(mRunOnFPSChange);
            }
            mGPUImage.gpuImageRenderer.removeRgbaListener(mProcessOnRGBAAvailable);
        }

        // Without permissions the camera was never handed to the container, so there is nothing to
        // release.
        if (permissionsGranted())
        {
            CameraContainer.getInstance().releaseCamera();
        }

        // Cleared even when mGPUImage is null, so the next startCamera runs in full.
        isCameraStarted = false;
    }

    //-------------------------------------------------------------------------
    private void updateBarcodeAnalyzer()
    {
        // The preference defaults are QR on and barcode off, which can differ from the values set
        // when the fields were created.
        mQRcodeScannerEnabled = mSettingsHelper.getPreferences().getBoolean("scanner_QR_code_enabled", true);
        mBarcodeScannerEnabled = mSettingsHelper.getPreferences().getBoolean("scanner_barcode_enabled", false);

        DetectionType detectionType = DetectionType.None;

        // Two flags give four cases: both on gives All, one on gives that type alone, and neither
        // gives None.
        if (mBarcodeScannerEnabled && mQRcodeScannerEnabled)
        {
            detectionType = DetectionType.All;
        }
        else if (mBarcodeScannerEnabled)
        {
            detectionType = DetectionType.BarcodeOnly;
        }
        else if (mQRcodeScannerEnabled)
        {
            detectionType = DetectionType.QRCodeOnly;
        }

        mBarcodeAnalyzer = BarcodeAnalyzer.getInstance();

        // When both flags are off, the shared analyzer is reset instead of being given a type;
        // processFrame then doesn't call it.
        if (detectionType != DetectionType.None)
        {
            BarcodeAnalyzer.getInstance().setDetectionType(detectionType);
        }
        else
        {
            // deinitialize the objects
            BarcodeAnalyzer.getInstance().reset();
        }
    }


    //*********************************************************
    //* public methods
    //*********************************************************

    //-------------------------------------------------------------------------
    public void updateDetectParams()
    {
        // Returns early without permissions, so neither the filter nor the thresholds change until
        // refreshCameraSettings runs again.
        if (!permissionsGranted()) return;
        // The Prob_Size setting is read as an int with a default of 4 and passed to the native
        // side unchanged.
        final int probSize = mSettingsHelper.getIntSetting("Prob_Size", 4);

        final float redCompensation = 1;
        final float colorMatrix[] = SettingsHelper.getInstance().colorMatrixContainer.getActiveColorMatrix().getFloatMatrix();

        ColorMatrixFilter filter = new ColorMatrixFilter(redCompensation, colorMatrix);
        // The filter is stored on the GPU image and also queued to the renderer with runOnDraw; a
        // redraw is then requested because the view draws only on request.
        mGPUImage.renderer = filter;
        GpuRenderer renderer = mGPUImage.gpuImageRenderer;
        renderer.runOnDraw(new SetFilterTask(renderer, filter));
        GLSurfaceView glSurfaceView = mGPUImage.glSurfaceView;
        if (glSurfaceView != null)
        {
            glSurfaceView.requestRender();
        }

        // Engine Thresholds
        final float[] thresholdArray = new float[12];

        // The twelve values are grouped by component: first the four x values (dark, bright, min
        // range, max range), then the four y values, then the four z values. For example, the
        // bright y value lands at index 5.
        final Vector3 threshold1 = mSettingsHelper.getDarkThresholds();
        final Vector3 threshold2 = mSettingsHelper.getBrightThresholds();
        final Vector3 threshold3 = mSettingsHelper.getColorOptimizationMinRange();
        final Vector3 threshold4 = mSettingsHelper.getColorOptimizationMaxRange();

        // Engine thresholds
        thresholdArray[0] = threshold1.x;
        thresholdArray[1] = threshold2.x;
        thresholdArray[2] = threshold3.x;
        thresholdArray[3] = threshold4.x;

        thresholdArray[4] = threshold1.y;
        thresholdArray[5] = threshold2.y;
        thresholdArray[6] = threshold3.y;
        thresholdArray[7] = threshold4.y;

        thresholdArray[8] = threshold1.z;
        thresholdArray[9] = threshold2.z;
        thresholdArray[10] = threshold3.z;
        thresholdArray[11] = threshold4.z;

        try
        {
            // A native failure is logged, and the values set earlier stay in place.
            mJniConnector.setDetectParams(thresholdArray, probSize);
        }
        catch (Throwable e)
        {
            Log.errorWithThrowable("JniConnector", "setDetectParams JNI error", e);
        }
    }

    //-------------------------------------------------------------------------
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private Bitmap getBitmap(Buffer buffer, int reqWidth, int reqHeight)
    {
        // Rewinding makes the copy start at the first pixel. ARGB_8888 uses 4 bytes per pixel, so
        // a 640x480 frame needs at least 1,228,800 bytes in the buffer.
        buffer.rewind();
        Bitmap bitmap = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }

    //-------------------------------------------------------------------------
    public void saveFrame(CompletionCallback<ArrayList<File>> callback)
    {
        // Arms or, with null, disarms a save; onPause passes null so that no request carries over
        // after a resume.
        mSaveFrameCallback = callback;
    }

    public void saveFrame(TrackingInfo trackingInfo, Bitmap rawImage, Bitmap processedImage, String suffix)
    {
        // The callback is read and cleared before any work, so each armed request saves at most
        // one frame.
        final CompletionCallback<ArrayList<File>> callback = mSaveFrameCallback;
        mSaveFrameCallback = null;
        if (callback == null) return;

        Calendar calendar = Calendar.getInstance();
        Date imageDate = calendar.getTime();
        String imageDateStr = GlobalData.fileNameDateFormat.format(imageDate);
        File picturesDir = mGlobalData.getPicturesDir();

        // Each name joins the device name, a formatted timestamp and a suffix; drawOrSaveBitmaps
        // passes "CPU". Every file saved for the frame shares this base name.
        String fileName = Devices.getSimpleName() + "_" + imageDateStr + "_" + suffix;
        ArrayList<File> files = new ArrayList<File>(3);

        // save raw camera frame
        File rawImageFile = new File(picturesDir, fileName + ".png");
        BitmapUtils.saveBitmap(rawImageFile, rawImage);
        files.add(rawImageFile);

        // save processed frame if needed
        if (mSettingsHelper.getPreferences().getBoolean("save_processed_frame", false))
        {
            // Saved only when the preference is on; drawOrSaveBitmaps decodes this bitmap in that
            // same case.
            File processedImageFile = new File(picturesDir, fileName + "_processed" + ".png");
            BitmapUtils.saveBitmap(processedImageFile, processedImage);
            files.add(processedImageFile);
        }

        // The log file is written only when the frame has log text, and it is added to the list
        // only if saving succeeds.
        if (trackingInfo.label != null && trackingInfo.label.length() > 0)
        {
            try
            {
                File textFile = new File(picturesDir, fileName + "_log.txt");
                // deleteOnExit marks the file to be deleted when the JVM exits normally.
                textFile.deleteOnExit();
                if (FileTools.saveTextFile(textFile, trackingInfo.label))
                {
                    files.add(textFile);
                }
            }
            catch (Exception e)
            {
                Log.errorWithThrowable(TAG, "saveFrame error: Failed to create file " + fileName + "_log.txt", e);
            }
        }


        // save preferences if needed
        switch (mSettingsHelper.getViewMode().ordinal())
        {
            // Only view mode ordinal 1 adds the settings backup copy and the debug-info dump;
            // other modes save images and the log only.
            case 1:
                try
                {
                    // Calls apply() on an empty edit of the backup preferences before their XML
                    // file is copied.
                    mSettingsHelper.getBackupPreferences().edit().apply();
                    File preferencesFile = new File(picturesDir, fileName + "_prf.gif");
                    preferencesFile.deleteOnExit();
                    File backupSettingsFile = new File(mSettingsHelper.getSharedPrefsDir(), "Brilanex_preferences_backup.xml");
                    if (FileTools.copyFile(backupSettingsFile, preferencesFile))
                    {
                        files.add(preferencesFile);
                    }
                }
                catch (Exception e)
                {
                    Log.errorWithThrowable(TAG, "saveFrame error: Failed to create file " + fileName + "_prf.gif", e);
                }

                StringBuilder preferencesDebugInfo = new StringBuilder();
                // Each debug entry becomes its key with underscores turned into spaces, a colon, a
                // newline, the value and a blank line.
                for (Pair<String, String> debugInfo : SettingsHelper.getInstance().getDebugInfo())
                {
                    preferencesDebugInfo.append(debugInfo.first.replaceAll("_", " "));
                    preferencesDebugInfo.append(":\n");
                    preferencesDebugInfo.append(debugInfo.second);
                    preferencesDebugInfo.append("\n\n");
                }

                try
                {
                    File preferencesDebugFile = new File(picturesDir, fileName + "_prf_log.gif");
                    preferencesDebugFile.deleteOnExit();
                    if (FileTools.saveTextFile(preferencesDebugFile, preferencesDebugInfo.toString()))
                    {
                        files.add(preferencesDebugFile);
                    }
                }
                catch (Exception e)
                {
                    Log.errorWithThrowable(TAG, "saveFrame error: Failed to create file " + fileName + "_prf_log.gif", e);
                }
                break;
        }

        // Passes the path of each saved file to the media scanner.
        if (mGlobalData.getPicturesDir() != null)
        {
            // Each saved file's absolute path goes to the media scanner in one call, with no MIME
            // types and no completion listener.
            String[] paths = new String[files.size()];
            for (int i = 0; i < files.size(); i++)
            {
                paths[i] = files.get(i).getAbsolutePath();
            }
            MediaScannerConnection.scanFile(mGlobalData.context, paths, null, null);
        }

        // The callback is posted through the shared handler rather than called here, so it never
        // runs inside the frame-processing call.
        mGlobalData.handler.post(new Runnable()
        {

            @Override
            public void run()
            {
                callback.onComplete(files, null);
            }
        });
    }

    @Override
    public void setCropCenter(int x, int y)
    {
        // Does nothing before the GPU image exists; the crop size comes from the current settings,
        // not from mReqWidth and mReqHeight.
        if (mGPUImage != null)
        {
            mGPUImage.setCrop2(new Point(x, y), mSettingsHelper.getRequiredWidth(), mSettingsHelper.getRequiredHeight());
        }
    }

    @Override
    public void takePicture(CompletionCallback<ArrayList<File>> callback)
    {
        // With no pictures directory the callback gets an error at once and nothing is armed;
        // otherwise the shoot button stays off until onPause turns it back on.
        if (mGlobalData.getPicturesDir() == null)
        {
            callback.onComplete(null, new Exception("SDCard is not accessible"));
        }
        else
        {
            mShootBtn.setEnabled(false);
            saveFrame(callback);
        }
    }

    //*********************************************************
    //* override methods
    //*********************************************************

    //-------------------------------------------------------------------------
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {

    }

    //-------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base class builds the views first; the surface view and the root view used here come
        // from it.
        super.onCreateView(inflater, container, savedInstanceState);

        // On unsupported devices the surface view is taken out of its parent and the field set to
        // null, and no GPU pipeline is built.
        if (isSupported())
        {
            updateBarcodeAnalyzer();

            initGPUImage();
        }
        else
        {
            ((ViewGroup) mSurfaceView.getParent()).removeView(mSurfaceView);
            mSurfaceView = null;
        }

        return mRootView;
    }

    //-------------------------------------------------------------------------
    @Override
    public void refreshCameraSettings()
    {
        // Without permissions, none of the camera settings are refreshed.
        if (!permissionsGranted()) return;

        updateDetectParams();
        updateBarcodeAnalyzer();

        SettingsHelper.getInstance().checkCameraUpdated();
        CameraContainer.getInstance().loadFocusMode();
    }

    //-------------------------------------------------------------------------
    @Override
    public void onPause()
    {
        // The camera stops before any pending save is cleared, so no frame can use the request
        // once it is gone.
        stopCamera();
        saveFrame(null);
        mShootBtn.setEnabled(true);
        super.onPause();
    }

    //-------------------------------------------------------------------------
    @Override
    public void onResume()
    {
        super.onResume();

        // The alert's completion callback finishes the screen, and the camera never starts.
        if (!isSupported())
        {
            DialogFactory.getInstance().createAlertDialog(
                    getAppActivity(),
                    getString(R.string.unsupported_device_or_android_version),
                    new CompletionCallback<Void>()
                    {
                        @Override
                        public void onComplete(Void o, Throwable error)
                        {
                            finish();
                        }
                    }).show();
            return;
        }

        // Ends any exposure window left over from before the pause.
        mShouldFixateExposure = false;

        if (permissionsGranted())
        {
            CameraContainer cameraContainer = CameraContainer.getInstance();

            // The settings are initialized again when the container has no camera info or no
            // longer matches them, before the camera starts.
            if (!cameraContainer.hasCameraInfo() || cameraContainer.differsFromSettings())
            {
                SettingsHelper.getInstance().initialize();
            }

            startCamera();
        }
        else if (!mPermissionRequested)
        {
            // Permissions are requested only once per fragment instance, with request code 1;
            // onRequestPermissionsResult is empty, so the camera starts on a later resume.
            mPermissionRequested = true;

            requestPermissions(mPermissions, 1);
        }
    }
}
