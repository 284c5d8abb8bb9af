/*
 * Decodes barcodes from camera frames on a background thread, handing frames over through one
 * shared buffer guarded by mLock. analyze copies a frame in and notifies the worker only when the
 * worker is idle and the detector is operational, so frames that arrive mid-decode are dropped.
 * The worker turns the buffer into an ARGB_8888 bitmap, runs the Play Services barcode detector
 * and stores the first hit's display value. fetchLastResult hands that value out once and clears
 * it. setDetectionType must be called with a type other than None before analyze, because it
 * builds mDetector and starts the worker.
 */
package com.brilanex.app_sdk.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.brilanex.app_sdk.data.GlobalData;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BarcodeAnalyzer
{
	public static final String TAG = "BarcodeAnalyzer";
	/**
	 * Format of the latest decoded barcode; fetchLastResult does not clear it.
	 */
	public int lastFormat;
	
	/**
	 * Each constant's flags are OR'd barcode format bits passed to setBarcodeFormats; All uses 0.
	 */
	public enum DetectionType
	{
		/** No detection **/
		None(-1),
		/** Barcode formats only. */ 
		BarcodeOnly(  	 Barcode.CODE_128 				|
					     Barcode.CODE_39 				|
						 Barcode.CODE_93 				|
						 Barcode.CODABAR 				|
						 Barcode.EAN_13                 |
						 Barcode.EAN_8                  |
						 Barcode.ITF                    |
					     Barcode.UPC_A                  |
					     Barcode.UPC_E), 
		/** 2D formats only*/
		QRCodeOnly(Barcode.QR_CODE | Barcode.DATA_MATRIX | Barcode.PDF417 | Barcode.AZTEC),
		/**All the formats*/
		All(0);
		
		
		public final int flags;
		private DetectionType(int formats)
		{
			flags = formats;
		}
	}
	
	public class AnalyzerThread extends Thread
	{
		public boolean mShouldRun = true;

		private AnalyzerThread()
		{
		}

		@Override
		public void run()
		{
			while(mShouldRun)
			{
				// Each pass marks the worker idle, sleeps until analyze notifies, then marks it
				// busy; analyze skips frames while mIsProcessing is true.
				synchronized (mLock)
				{
					try
					{
						mIsProcessing = false;
						mLock.wait();
						mIsProcessing = true;
					}
					catch(Exception e)
					{
						// An interrupt from initThread lands here and ends the loop.
						mIsProcessing = false;
						mShouldRun = false;
					}
				}
				if(mShouldRun)
				{
					Bitmap bitmap = null;
					try 
					{
						bitmap = getBitmap(mBuffer, mWidth, mHeight);
						Frame frame = new Frame.Builder().setBitmap(bitmap).build();
						SparseArray<?> findFocusedBarcode = mDetector.detect(frame);
						// Only the first entry is used when several codes are in view.
						if (findFocusedBarcode != null && findFocusedBarcode.size() > 0 && findFocusedBarcode.valueAt(0) instanceof Barcode)
						{
							Barcode barcode = (Barcode) findFocusedBarcode.valueAt(0);
							setLastResult(barcode.displayValue);
							lastFormat = barcode.format;
						}
						
						bitmap.recycle();
					}
					catch (Throwable e)
					{
						Log.e(TAG, "Exception thrown from receiver.", e);
						if (bitmap != null && !bitmap.isRecycled())
							bitmap.recycle();
					}
				}
			}
		}
	}

	@SuppressLint("StaticFieldLeak")
	public static BarcodeAnalyzer sharedInstance;
	public boolean mIsProcessing = false;
	public ByteBuffer mBuffer;
	public int mWidth;
	public int mHeight;
	public String mLastResult;
	public final Object mLock = new Object();
	public AnalyzerThread mThread;
	public Detector<?> mDetector;
	public DetectionType mDetectionType = DetectionType.None;

	private void init(DetectionType type)
	{
		mDetectionType = type;
		mDetector = new BarcodeDetector.Builder(GlobalData.getInstance().context).setBarcodeFormats(mDetectionType.flags).build();
		reset();
	}

	/**
	 * Rewinds first because analyze's put leaves the position at the end. The buffer must hold
	 * width × height × 4 bytes; for example, 640 × 480 needs 1,228,800.
	 */
	private Bitmap getBitmap(Buffer buffer, int width, int height)
	{
		buffer.rewind();

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(buffer);
		return bitmap;
	}

	public static BarcodeAnalyzer getInstance() 
	{
		if (sharedInstance == null)
		{
			sharedInstance = new BarcodeAnalyzer();
		}
		return sharedInstance;
	}
	
	private void initThread()
    {
    	// The old worker is stopped by its flag and an interrupt; the interrupt breaks its wait,
    	// so it exits without taking another frame.
    	if(mThread != null)
    	{
			mThread.mShouldRun = false;
			mThread.interrupt();
    		mThread = null;
    	}
    	mThread = new AnalyzerThread();
    	mThread.start();
    }
    
    private synchronized void setLastResult(String result) 
    {
		this.mLastResult = result;
	}
    
    public void analyze(ByteBuffer buffer, int width, int height)
    {
    	synchronized (mLock) 
    	{
    		if (!mIsProcessing) 
    		{
    			if(mDetector.isOperational())
    			{
    				// A change in size or in buffer capacity drops the copy, so a new direct
    				// buffer of the right size is allocated.
    				if(width != mWidth || height != mHeight || (mBuffer != null && mBuffer.capacity() != buffer.capacity()))
					{
						mBuffer = null;
					}
    				if(mBuffer == null)
    				{
    					mWidth = width;
    					mHeight = height;
    					mBuffer = ByteBuffer.allocateDirect(buffer.capacity());
    					buffer.rewind();
    				}
    				else
    				{
    					mBuffer.clear();
    					// Rewinding the source copies the whole frame regardless of where its
    					// position was left.
    					buffer.rewind();
    				}
    				mBuffer.put(buffer);
    				// Wakes the worker waiting on mLock; the worker needs the same lock, so the
    				// copy is complete before it runs.
    				mLock.notifyAll();
    			}
    		}
    	}
    }
    
    /**
     * Each result is returned once: a second call gets null until a new barcode is decoded.
     */
    public synchronized String fetchLastResult()
    {
    	String result = null;
    	if(mLastResult != null)
    	{
    		result = mLastResult;
    		mLastResult = null;
    	}
    	return result;
    }
    
    public synchronized void reset()
    {
    	initThread();
    	mLastResult = null;
    }
    
    public void setDetectionType(DetectionType type)
    {
    	if(type == mDetectionType)
    	{
    		return;
    	}
    	// The old detector is released only after init has built its replacement and restarted the
    	// worker.
    	Detector<?> old = mDetector;
    	init(type);
    	if(old != null)
    	{
    		old.release();
    	}
    }
}
