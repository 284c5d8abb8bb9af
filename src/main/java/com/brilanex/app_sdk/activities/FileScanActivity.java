/*
 * Screen for running marker analysis on image files instead of the live camera. A file picked via
 * FileScanCallback, or the last scanned path stored in persistent preferences, goes to scanImage.
 * scanImage loads it with Universal Image Loader and center-crops it to the required size from
 * SettingsHelper. It copies the pixels into two direct buffers and passes them to JniConnector,
 * then paints the result into markerWrapper. onResume pushes the current detection thresholds to
 * the native side first, so scans use up-to-date parameters.
 */
package com.brilanex.app_sdk.activities;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.brilanex.analyzer.JniConnector;
import com.brilanex.analyzer.MarkerInfo;
import com.brilanex.app_sdk.data.SettingsHelper;
import com.brilanex.app_sdk.loggers.Log;

import app.scanner.BaseActivity;
import app.scanner.FileScanCallback;
import app.marker.ad.Vector3;
import app.dialog.DialogFactory;

import app.res.R;

import java.io.File;
import java.nio.ByteBuffer;

public class FileScanActivity extends BaseActivity
{
    public SettingsHelper settings = SettingsHelper.getInstance();
    public int cropWidth;
    public int cropHeight;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_file_scan);
        findViewById(R.id.scan_image_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both buttons clear the previous result first; the second passes true so the
                // callback treats the chosen file as already processed.
                resetView();
                DialogFactory.getInstance().createFolderDialog(getContext(), null, new FileScanCallback(FileScanActivity.this, false)).show();
            }
        });
        findViewById(R.id.scan_processed_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                resetView();
                DialogFactory.getInstance().createFolderDialog(getContext(), null, new FileScanCallback(FileScanActivity.this, true)).show();
            }
        });

        fileNameView = (TextView) findViewById(R.id.filename);
        sourceImageView = (ImageView) findViewById(R.id.source_image);
        markerWrapper = (ViewGroup) findViewById(R.id.marker_wrapper);
        resetView();

        // The crop size is set before the saved scan below, because the preprocessor reads
        // cropWidth and cropHeight when it runs.
        cropWidth = settings.getRequiredWidth();
        cropHeight = settings.getRequiredHeight();

        //Check if there's a saved file from last time
        String lastFile = settings.getPersistentPreferences().getString("last_scanned_image", null);
        if(lastFile != null && lastFile.length() > 0)
        {
            File file = new File(lastFile);
            // The stored flag restores whether the last file was scanned as raw or processed
            // input.
            if(file.exists()) scanImage(file, settings.getPersistentPreferences().getBoolean("last_scanned_image_processed", false));
        }

        // The superclass setup runs only after the views are bound and any saved scan has been
        // started.
        super.onCreate(savedInstanceState);
    }

    @Override public void onResume()
    {
        super.onResume();

        // Re-read on each resume so a required size changed in settings applies to the next scan.
        cropWidth = settings.getRequiredWidth();
        cropHeight = settings.getRequiredHeight();

        //Set thresholds
        int probSize = settings.getIntSetting("Prob_Size", 4);

        // Twelve values grouped per channel: slots 4k to 4k+3 hold the dark threshold, bright
        // threshold, minimum range and maximum range of component k, with x at 0 to 3, y at 4 to 7
        // and z at 8 to 11.
        float[] thresholds = new float[12];
        Vector3 darkThresholds = settings.getDarkThresholds();
        Vector3 lightThresholds = settings.getBrightThresholds();
        Vector3 darkRange = settings.getColorOptimizationMinRange();
        Vector3 lightRange = settings.getColorOptimizationMaxRange();
        thresholds[0] = darkThresholds.x;
        thresholds[1] = lightThresholds.x;
        thresholds[2] = darkRange.x;
        thresholds[3] = lightRange.x;

        thresholds[4] = darkThresholds.y;
        thresholds[5] = lightThresholds.y;
        thresholds[6] = darkRange.y;
        thresholds[7] = lightRange.y;

        thresholds[8] = darkThresholds.z;
        thresholds[9] = lightThresholds.z;
        thresholds[10] = darkRange.z;
        thresholds[11] = lightRange.z;

        JniConnector connector = JniConnector.getInstance();
        try
        {
            connector.setDetectParams(thresholds, probSize);
        }
        catch (Throwable e)
        {
            // Catching Throwable also covers native linkage errors, so a failed call only logs and
            // the screen keeps working with whatever parameters the native side already had.
            Log.errorWithThrowable("JniConnector", "setDetectParams JNI error", e);
        }
    }

    public final void scanImage(File file, final boolean preProcessed)
    {
        fileNameView.setText(file.getName());

        // Returns null for images smaller than the crop in either dimension; larger ones are
        // center-cropped, e.g. 1280x960 with a 640x480 crop uses offsets 320 and 240. An exact
        // match is returned unchanged.
        BitmapProcessor imagePreprocessor = new BitmapProcessor()
        {
            @Override
            public Bitmap process(Bitmap bitmap)
            {
                int width = cropWidth;
                int height = cropHeight;

                //Return null if image is smaller than required
                if(bitmap.getWidth() < width || bitmap.getHeight() < height) return null;

                //Crop image if it is larger than required
                if(bitmap.getWidth() > width || bitmap.getHeight() > height)
                {
                    int offsetX = (bitmap.getWidth() - width) / 2;
                    int offsetY = (bitmap.getHeight() - height) / 2;
                    Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, offsetX, offsetY, width, height);
                    // The uncropped source is recycled once the crop exists, so only croppedBitmap
                    // may be used afterwards.
                    bitmap.recycle();
                    bitmap = croppedBitmap;
                }

                return bitmap;
            }
        };

        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder b = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        b.cacheInMemory(false);
        b.cacheOnDisk(false);
        // EXIF orientation is ignored, so the pixel grid is analysed as stored; a rotated photo
        // can then fail the size check.
        b.considerExifParams(false);
        b.preProcessor(imagePreprocessor);
        // ARGB_8888 gives 4 bytes per pixel, which is what bufferSize below assumes.
        b.bitmapConfig(Bitmap.Config.ARGB_8888);
        b.resetViewBeforeLoading(true);
        com.nostra13.universalimageloader.core.DisplayImageOptions options = b.build();
        com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

        imageLoader.loadImage(Uri.fromFile(file).toString(), options, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener()
        {
            @Override
            public void onLoadingStarted(String imageUri, View view)
            {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
            {
                fileNameView.setText("Error: failed read image");
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap image)
            {
                // A null bitmap here comes from the preprocessor rejecting an undersized image,
                // hence the size message instead of a read error.
                if(image == null)
                {
                    fileNameView.setText("Error: wrong image size or orientation.\nPlease make sure that Width>=" + cropWidth + " and Height>=" + cropHeight);
                    return;
                }

                sourceImageView.setImageBitmap(image);

                //Load (preview sized) image to buffer, 4 bytes per pixel
                int bufferSize = cropWidth * cropHeight * 4;

                // The direct buffers are kept in fields and reallocated only when too small;
                // clear() resets the position so each copy starts at byte 0.
                if(pixelBuffer == null || pixelBuffer.capacity() < bufferSize) pixelBuffer = ByteBuffer.allocateDirect(bufferSize);
                pixelBuffer.clear();
                image.copyPixelsToBuffer(pixelBuffer);
                if(processedPixelBuffer == null || processedPixelBuffer.capacity() < bufferSize) processedPixelBuffer = ByteBuffer.allocateDirect(bufferSize);
                processedPixelBuffer.clear();
                // Both buffers start with identical pixels; the native call receives them as two
                // separate arguments.
                image.copyPixelsToBuffer(processedPixelBuffer);

                //Analyze buffer and update marker colors
                int[] outputData = new int[33];
                // preProcessed selects the native entry point; either one fills the 33-int
                // outputData that MarkerInfo then reads in the Full4CVPs32bytes layout.
                if(preProcessed) JniConnector.getInstance().analyzeProcessedBuffer(pixelBuffer, processedPixelBuffer, outputData, cropWidth, cropHeight);
                else JniConnector.getInstance().analyzeBuffer(pixelBuffer, processedPixelBuffer, outputData, cropWidth, cropHeight, false);
                MarkerInfo markerInfo = new MarkerInfo(outputData, MarkerInfo.InputArrayType.Full4CVPs32bytes);
                markerInfo.applyColors(markerWrapper);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view)
            {

            }

        });
    }

    public ByteBuffer pixelBuffer = null;
    public ByteBuffer processedPixelBuffer = null;

    public ImageView sourceImageView;
    public TextView fileNameView;
    public ViewGroup markerWrapper;

    /**
     * Clears the file name and preview and paints markerWrapper from a zeroed 33-int result, the
     * same shape a real scan produces.
     */
    public final void resetView()
    {
        fileNameView.setText("");
        sourceImageView.setImageDrawable(null);

        MarkerInfo emptyMarkerInfo = new MarkerInfo(new int[33], MarkerInfo.InputArrayType.Full4CVPs32bytes);
        emptyMarkerInfo.applyColors(markerWrapper);
    }
}
