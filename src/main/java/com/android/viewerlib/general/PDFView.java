/*
 * Shows one page as a RelativeLayout: first a small progress layout labelled with the page number,
 * later an MUPdfView layout in its place. Built with a PdfViewerActivity, it polls through
 * mUpdateTimeTask on the main-thread Handler until BestFitDelivery yields the page bitmap. Built
 * with an ImageViewerActivity, it shows a zoomable MUPdfView at once. onDestroy stops the polling
 * and recycles the bitmap.
 */
package com.android.viewerlib.general;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.viewerlib.R;
import com.android.viewerlib.activity.ImageViewerActivity;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.utility.RWViewerLog;

public class PDFView extends RelativeLayout 
{

    private static final String 	TAG = "com.android.viewerlib.general.viewer.PDFView";

	private PdfViewerActivity 	_activity;
	private ImageViewerActivity _image_viewer_activity;
	LayoutInflater layoutInflater;
    public int pagenum = 0;
	private Bitmap mbitmap = null;
	private Handler mHandler = new Handler();

	private Toast  toast ;

    private PDFView _instance = this;

	/**
	 * Loads only when the current page is at least 1 and within one of pagenum: for pagenum 5,
	 * current pages 4, 5 and 6 load, but 7 or 0 do not, and then nothing reposts the task, so
	 * polling stops. A null load retries after 1500 ms; once mbitmap is set, later runs do
	 * nothing.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
	      public void run() 
	      {
	  		 RWViewerLog.d(TAG,"mUpdateTimeTask pagenum "+pagenum);
	  		 RWViewerLog.d(TAG,"mUpdateTimeTask CurrentVolume.getCurrentPageNum() "+CurrentVolume.getCurrentPageNum());
	    	  if( CurrentVolume.getCurrentPageNum()>0 && 
	    	 	 (	      		
	    			  (pagenum==CurrentVolume.getCurrentPageNum()) ||
	    			  (pagenum+1==CurrentVolume.getCurrentPageNum())  ||
	    			  (pagenum-1==CurrentVolume.getCurrentPageNum())
	    		 ) )
	    	  {
	    		 RWViewerLog.d(TAG,"mUpdateTimeTask inside if pagenum "+pagenum);
	    		 RWViewerLog.d(TAG,"mUpdateTimeTask inside if  CurrentVolume.getCurrentPageNum() "+CurrentVolume.getCurrentPageNum());
	    		 
				 if (mbitmap==null)
				 {
					 RWViewerLog.d(TAG,"mUpdateTimeTask inside if  inside if bitmap null ");
					 
					 mbitmap =BestFitDelivery.load(_activity, pagenum);
					 RWViewerLog.d(TAG," mUpdateTimeTask getView BestFitDelivery.load mbitmap "+mbitmap);
					 if (mbitmap!=null)
						{
								RWViewerLog.d(TAG," mUpdateTimeTask drawing ");

								drawbitmap();
						}
					else
						{
							mHandler.postDelayed(mUpdateTimeTask, 1500);
						}
					
				}
	    	  }
		  }
		};

	
	public PDFView(PdfViewerActivity a,int pagenum) {
		
		super(a);
		
		this._activity 			= a;
		this.pagenum 			= pagenum;
		
		RWViewerLog.d(TAG,"PDFView pagenum >>"+this.pagenum);
		
		layoutInflater 			= (LayoutInflater) this._activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		setGravity(Gravity.CENTER);
		setupView();		
		
		// Removing any pending run before posting keeps a single copy queued; the 1 ms delay lets
		// the progress layout appear before the first load attempt.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 1);
	}
	
	private void addZoomView() {
		
		this.removeAllViews();
		
		Boolean plugins_available = false;

	 	RWViewerLog.d(TAG,"createUISD :: checking for pluginlist");
 
		if (CurrentVolume.getPluginList()!=null && CurrentVolume.getPluginList().size()>0) 
		{
			plugins_available= true;
			RWViewerLog.d(TAG,"createUISD :: plugins_available "+plugins_available);
		}
		else
		{
			RWViewerLog.d(TAG,"createUISD :: plugins_available else "+plugins_available);	
		}
		// Reads _image_viewer_activity, which only the ImageViewerActivity constructor sets.
		MUPdfView m = new MUPdfView(this._image_viewer_activity, pagenum,plugins_available);
		View v = m.get_layout();
		addView(v); 
		
	}

	private void setupView() {
		
		this.removeAllViews();
		 
		 // The whole progress layout catches taps and broadcasts VIEWER_TOGGLE_BAR through the
		 // activity.
		 View downloadingmessage 	= layoutInflater.inflate(R.layout.small_progress_bar, null);
		 RelativeLayout rl 			= (RelativeLayout) downloadingmessage.findViewById(R.id.layout_wait);
		 ProgressBar progress_bar 	= (ProgressBar) downloadingmessage.findViewById(R.id.progress_bar);
		 progress_bar.setBackgroundResource(R.drawable.busy);
		 
		 TextView  pageText 		= (TextView) downloadingmessage.findViewById(R.id.pageno);
		 pageText.setText("Page "+pagenum);
		 pageText.setTextColor(Color.BLACK);
		 rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				  //// announce all clicks
				  Intent Broadcast_Intent        	= new Intent(VIEWERBroadcastConstant.VIEWER_TOGGLE_BAR);
				  PDFView.this._activity.sendBroadcast(Broadcast_Intent);
				 
			}
		});
		 addView(downloadingmessage);
		
	}
	
	/**
	 * Does nothing while mbitmap is null; otherwise replaces the progress layout with the page
	 * bitmap.
	 */
	protected void drawbitmap() 
	{
		    if (mbitmap!=null)
			{
				this.removeAllViews();
				addView(new MUPdfView(_activity, mbitmap,pagenum).get_layout());
			}		    	
	}
	/**
	 * Callbacks are removed before recycling so no queued run touches the bitmap afterward;
	 * nulling mbitmap makes repeat calls skip the recycle.
	 */
	public void onDestroy() 
	{
		mHandler.removeCallbacks(mUpdateTimeTask);     
		if (mbitmap!=null)
		{
			mbitmap.recycle();
			mbitmap = null;
		}
		
	}

	/**
	 * Resets v, not necessarily this view, to the progress layout; no bitmap is reloaded.
	 */
	public void redraw(PDFView v) 
	{
		v.setupView();
	}

	public PDFView(ImageViewerActivity a,int pagenum) {
		
		super(a);
		
		this._image_viewer_activity 			= a;
		this.pagenum 			= pagenum;
		
		RWViewerLog.d(TAG,"PDFView pagenum >>"+this.pagenum);
		
		layoutInflater 			= (LayoutInflater) this._image_viewer_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		setGravity(Gravity.CENTER);
		setupView();		
		// addZoomView clears the progress layout that setupView just added, and no polling starts
		// on this path.
		addZoomView();
	}
	
}
