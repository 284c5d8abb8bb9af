/*
 * Displays one page as an opaque white ViewGroup holding mEntire, the whole page bitmap fitted to
 * the parent size, and, when zoomed, mPatch, a sharper HQDelivery image of only the visible area,
 * plus a PluginView overlay. blank or setPage must run before measuring, since onMeasure reads
 * mSize, and setPage needs the activity reference set first. Each new draw request cancels the
 * previous SafeAsyncTask, and patch retries return to the main thread through mHandler. When the
 * volume has plugins, a receiver replaces the PluginView on this page's download broadcast.
 */
package com.android.viewerlib.general;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.clips.Clip;
import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.utility.RWViewerLog;
import com.android.viewerlib.utility.SafeAsyncTask;

public abstract class PageView extends ViewGroup {
	private static final int HIGHLIGHT_COLOR = 0x805555FF;
	private static final int LINK_COLOR = 0x80FFCC88;
	private static final int BACKGROUND_COLOR = 0xFFFFFFFF;
	private static final int PROGRESS_DIALOG_DELAY = 200;
	private final Context mContext;
	protected int mPageNumber;
	/**
	 * Parent bounds captured at construction; the fit box for setPage and the fallback for mSize.
	 */
	private Point mParentSize;
	protected Point mSize;  // Size of page at minimum zoom
	/**
	 * Fit factor from setPage, the smaller of the two parent-to-page ratios.
	 */
	protected float mSourceScale;
	
	private ImageView mEntire; // Image rendered at minimum zoom
	private Bitmap mEntireBm;
	private SafeAsyncTask<Void,Void,Void> mDrawEntire;
	
	private Point mPatchViewSize; // View size on the basis of which the patch was created
	/**
	 * Patch rectangle in view coordinates that mPatch shows; null when there is no patch.
	 */
	private Rect mPatchArea;


	private ImageView mPatch;
	private SafeAsyncTask<PatchInfo,Void,PatchInfo> mDrawPatch;
	private RectF mSearchBoxes[];
	private View mSearchView;
	private boolean mIsBlank;
	private boolean mHighlightLinks;
	
	private float _mScale;

	private Handler mHandler;
	/**
	 * Page given at construction; HQDelivery and PluginView use it, while mPageNumber follows
	 * blank and setPage.
	 */
	private int mpagenum;
	
	private PdfViewerActivity _pdfActivityinstance;
    /**
     * Patch fetch attempts; addHq retries while this is below 28 and does not reset it, so from 1
     * the view gets at most 27 retries overall.
     */
    protected int _drawCallCount = 1;
    
    private final static String TAG = "com.example.app.v3.viewer.PageView";
    private boolean mUsingHardwareAcceleration;
    
    private PluginView pluginView ;
    private boolean pluginviewflag = false;
    private Broadcast_Plugin_Downloaded Broadcast_Plugin_Downloaded;
	/**
	 * Bitmap from the constructor; setPage displays it rather than rendering through drawPage.
	 */
	private Bitmap mbitmap;

	public PageView(Context c, Bitmap bitmap, int num, Point parentSize) {
		super(c);
		mHandler = new Handler();
		mContext = c;
		mParentSize = parentSize;
		mbitmap = bitmap;
		mpagenum = num;
		setBackgroundColor(BACKGROUND_COLOR);
		mUsingHardwareAcceleration = false;
		_drawCallCount = 1;
		
      	  // The receiver is registered only when plugins exist, so broadcast_unregister may find
      	  // nothing registered.
      	  if (CurrentVolume.getPluginList()!=null && CurrentVolume.getPluginList().size()>0) {
      		  	broadcast_register();
      	  }
	}
	
	
    private void broadcast_register()
    {
    	  Broadcast_Plugin_Downloaded = new Broadcast_Plugin_Downloaded();
          mContext.registerReceiver(Broadcast_Plugin_Downloaded, new IntentFilter(VIEWERBroadcastConstant.VIEWER_PLUGIN_DOWNLOADED));
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        broadcast_unregister();
    }

    private void broadcast_unregister() 
	{
		
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the catch absorbs that case.
		try {
			mContext.unregisterReceiver(Broadcast_Plugin_Downloaded);
			} catch (Exception e) {
			}
	}

	// Get and set the attached activity reference
	public void setPdfViewerActiivityReference(PdfViewerActivity mDocumentViewerInstance) 
	{
		_pdfActivityinstance = mDocumentViewerInstance;
	}
	
	
	protected abstract void drawPage(Bitmap bm, int sizeX, int sizeY,
			int patchX, int patchY, int patchWidth, int patchHeight);
	
	
	/**
	 * Like blank, but sets the page to 0 and also recycles mEntireBm, which after setPage is the
	 * constructor's bitmap.
	 */
	public void releaseResources() {
		if (mDrawEntire != null) {
			mDrawEntire.cancel(true);
			mDrawEntire = null;
		}

		if (mDrawPatch != null) {
			mDrawPatch.cancel(true);
			mDrawPatch = null;
		}
		mIsBlank = true;
		mPageNumber = 0;

		if (mSize == null)
			mSize = mParentSize;

		if (mEntire != null) {
			mEntire.setImageBitmap(null);
		}

		if (mEntireBm != null)
			mEntireBm.recycle();

		if (mPatch != null) {
			mPatch.setImageBitmap(null);
		}
	}

	/**
	 * Cancels both draws and empties both images but keeps the child views for a later setPage;
	 * mSize falls back to the parent size so measuring still works.
	 */
	public void blank(int page) {
		if (mDrawEntire != null) {
			mDrawEntire.cancel(true);
			mDrawEntire = null;
		}

		if (mDrawPatch != null) {
			mDrawPatch.cancel(true);
			mDrawPatch = null;
		}
		mIsBlank = true;
		mPageNumber = page;

		if (mSize == null)
			mSize = mParentSize;

		if (mEntire != null) {
			mEntire.setImageBitmap(null);
		}


		if (mPatch != null) {
			mPatch.setImageBitmap(null);
		}
	}

	public void setPage(final int page, PointF size) 
	{
		if (mDrawEntire != null) {
			mDrawEntire.cancel(true);
			mDrawEntire = null;
		}

		mIsBlank = false;
		mPageNumber = page;

		if (mEntire == null) {
			mEntire = new OpaqueImageView(mContext);
			mEntire.setScaleType(ImageView.ScaleType.FIT_CENTER);
			addView(mEntire);
		}

		// Calculate scaled size that fits within the screen limits
		// This is the size at minimum zoom
		mSourceScale = Math.min(mParentSize.x / size.x, mParentSize.y / size.y);
		// With a 1080x1920 parent and a 600x800 page the ratios are 1.8 and 2.4, so 1.8 gives
		// 1080x1440; the smaller ratio keeps both sides inside the parent.
		Point newSize = new Point((int) (size.x * mSourceScale),
				(int) (size.y * mSourceScale));
		mSize = newSize;

		if (mUsingHardwareAcceleration) {
			mEntire.setImageBitmap(null);
			mEntireBm = null;
		}

		if (mEntireBm != null && mEntireBm.getWidth() == newSize.x) {
			mEntireBm.getHeight();
		}

		// Render the page in the background
		mDrawEntire = new SafeAsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				mEntire.setImageBitmap(null);
			}

			@Override
			protected Void doInBackground(Void... arg0) 
			{
				RWViewerLog.i(TAG, " doInBackground ");
				mEntireBm = mbitmap;
				return null;
			}

			@Override
			protected void onPostExecute(Void result) 
			{
				mEntire.setImageBitmap(mEntireBm);
				invalidate();
			}
		};

		mDrawEntire.safeExecute();

            // Each call adds another PluginView for mpagenum built from _pdfActivityinstance,
            // which must already be set.
            RWViewerLog.d(TAG, " adding plugin view 1 ");
    	   // add the plugin view also
    	    pluginView = new PluginView(_pdfActivityinstance,mpagenum);

             addView(pluginView); 
      
		// Needed because mSize changed and onMeasure reads it.
		requestLayout();
	}
	
	public void setScale(float scale) {
		_mScale = scale;
	}

	/**
	 * Compares the view's current bounds in parent coordinates with a rectangle of the parent's
	 * size to find the visible part.
	 */
	public void addHq() {
		final Rect viewArea = new Rect(getLeft(), getTop(), getRight(),
				getBottom());

		// If the viewArea's size matches the unzoomed size,
		// there is no need for an hq patch
		if (viewArea.width() != mSize.x || viewArea.height() != mSize.y) 
		{
			Point patchViewSize = new Point(viewArea.width(), viewArea.height());
			// For a 1080x1920 parent and a view at left -200, top -300, right 1960, bottom 2580,
			// the intersection (0,0,1080,1920) offset by (200,300) becomes (200,300,1280,2220) in
			// view coordinates.
			Rect patchArea = new Rect(0, 0, mParentSize.x, mParentSize.y);
			
			RWViewerLog.d(TAG+" addHq patchArea.top "+patchArea.top);
			
			// Intersect and test that there is an intersection
			if (!patchArea.intersect(viewArea))
				return;

			// Offset patch area to be relative to the view top left
			patchArea.offset(-viewArea.left, -viewArea.top);
			
			// Skips an area already shown at this view size; a failed fetch never sets these
			// fields, so retries pass this check.
			if (patchArea.equals(mPatchArea) && patchViewSize.equals(mPatchViewSize))
				return;


			// Stop the drawing of previous patch if still going
			if (mDrawPatch != null) {
				mDrawPatch.cancel(true);
				mDrawPatch = null;
			}

			// Added after mEntire so the patch draws on top; the plugin view is then raised above
			// it.
			if (mPatch == null) {
				mPatch = new OpaqueImageView(mContext);
				mPatch.setScaleType(ImageView.ScaleType.FIT_CENTER);
				addView(mPatch);
				
				if (pluginView!=null)
				{
					/////  bring the pluing view to front hen patch is added
					pluginView.bringToFront();	
				}
			}

			mDrawPatch = new SafeAsyncTask<PatchInfo, Void, PatchInfo>() 
			{
				@Override
				protected PatchInfo doInBackground(PatchInfo... v) 
				{
					RWViewerLog.d(TAG + " safeExecute doInBackground ");
					RWViewerLog.v(TAG," setScale v[0] .patchArea.left "+v[0].patchArea.left);
					RWViewerLog.v(TAG," setScale v[0] .patchArea.top "+v[0].patchArea.top);
					RWViewerLog.v(TAG," setScale v[0] .patchViewSize.x "+v[0].patchViewSize.x);
					RWViewerLog.v(TAG," setScale v[0] .patchViewSize.y "+v[0].patchViewSize.y);
					
					Clip.INSTANCE.setPatchArea(v[0].patchArea);
					Clip.INSTANCE.setMPatchViewSize(v[0].patchViewSize);
					
					v[0].bm = HQDelivery.load(mContext, mpagenum,
							v[0].patchArea, v[0].patchViewSize);
					return v[0];
				}

				@Override
				protected void onPostExecute(PatchInfo result) 
				{
					RWViewerLog.d(TAG + " safeExecute onPostExecute ");
					// A null bitmap schedules another addHq after 200 ms: a plain thread sleeps
					// and mHandler runs the call on the main thread, where the area is recomputed
					// from the bounds at that time.
					if ( (result.bm == null) && _drawCallCount < 28) 
					{
						_drawCallCount++;

							Thread t = new Thread(new Runnable() {
							@Override
							public void run() 
							{
								try 
								{
									Thread.sleep(200);
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											addHq();
										}
									});
								} catch (Exception er) 
								{
									er.getLocalizedMessage();
								}
							}
						});
						t.start();

						return;
					}
					RWViewerLog.d(TAG + " safeExecute onPostExecute not running again");
					// Once the count reaches 28, a null result is still stored and shown, leaving
					// the patch empty.
					mPatchViewSize = result.patchViewSize;
					mPatchArea = result.patchArea;
					mPatch.setImageBitmap(result.bm);
					// Calculate and set positioning
					mPatch.layout(mPatchArea.left, mPatchArea.top,
							mPatchArea.right, mPatchArea.bottom);
					invalidate();
				}
			};

			mDrawPatch.safeExecute(new PatchInfo(null, patchViewSize, patchArea));
		}
		else
		{
			// Unzoomed: no patch is requested and Clip's patch area is cleared.
			Clip.INSTANCE.setPatchArea(null);
		}
	}

	/**
	 * Clearing the recorded area and size lets the next addHq pass its equality check.
	 */
	public void removeHq() {
		// Stop the drawing of the patch if still going
		if (mDrawPatch != null) {
			mDrawPatch.cancel(true);
			mDrawPatch = null;
		}

		// And get rid of it
		mPatchViewSize = null;
		mPatchArea = null;
		if (mPatch != null)
			mPatch.setImageBitmap(null);
	}

	public int getPage() {
		return mPageNumber;
	}

	@Override
	public boolean isOpaque() {
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		
		int w = right - left;
		int h = bottom - top;

		if (mEntire != null) {
			mEntire.layout(0, 0, w, h);
		}

		if (mSearchView != null) {
			mSearchView.layout(0, 0, w, h);
		}
		
		if (pluginView != null) {
			pluginView.layout(0, 0, w, h);
		}


		// A patch matches only the view size it was made for; a different size means the zoom
		// changed, so the stale patch is dropped.
		if (mPatchViewSize != null) {
			if (mPatchViewSize.x != w || mPatchViewSize.y != h) {
				// Zoomed since patch was created
				mPatchViewSize = null;
				mPatchArea = null;
				if (mPatch != null) {
					mPatch.setImageBitmap(null);
				}
			} else {
				RWViewerLog.d(TAG, " onLayout  mPatchArea.top="+mPatchArea.top);
				
				mPatch.layout(mPatchArea.left, mPatchArea.top, mPatchArea.right,
						mPatchArea.bottom);
			}
		}
	}

	/**
	 * Takes the spec size whenever one is given; mSize, the fitted page size, applies only for
	 * UNSPECIFIED and must be non-null.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = mSize.x, h = mSize.y;

		switch (MeasureSpec.getMode(widthMeasureSpec)) {
		case MeasureSpec.UNSPECIFIED:
			w = mSize.x;
			break;
		case MeasureSpec.AT_MOST:
			w = MeasureSpec.getSize(widthMeasureSpec);
			break;
		case MeasureSpec.EXACTLY:
			w = MeasureSpec.getSize(widthMeasureSpec);
			break;
		}
		switch (MeasureSpec.getMode(heightMeasureSpec)) {
		case MeasureSpec.UNSPECIFIED:
			h = mSize.y;
			break;
		case MeasureSpec.AT_MOST:
			h = MeasureSpec.getSize(heightMeasureSpec);
			break;
		case MeasureSpec.EXACTLY:
			h = MeasureSpec.getSize(heightMeasureSpec);
			break;
		}
		
		setMeasuredDimension(w,h);
	}

	public void setLinkHighlighting(boolean f) {
		mHighlightLinks = f;
		if (mSearchView != null)
			mSearchView.invalidate();
	}

	public void setSearchBoxes(RectF searchBoxes[]) {
		mSearchBoxes = searchBoxes;
		if (mSearchView != null)
			mSearchView.invalidate();
	}
	
	
	
    /**
     * Non-static so it can reach this view's page number and plugin view.
     */
    public class Broadcast_Plugin_Downloaded extends BroadcastReceiver 
    {
    

    	  public Broadcast_Plugin_Downloaded(){
    	    }
    	  
    	  @Override
          public void onReceive(Context context, Intent intent) {
    		  RWViewerLog.d(TAG+" Broadcast_Plugin_Downloaded() braodcast onReceive "+intent.getAction());
                 // The pagenum extra defaults to 0, so a broadcast without it matches only a view
                 // whose mpagenum is 0.
                 if (intent.getAction().equals(VIEWERBroadcastConstant.VIEWER_PLUGIN_DOWNLOADED)
                         && intent.getIntExtra("pagenum", 0) == mpagenum)
    			    {
                        removeView(pluginView);
    				    RWViewerLog.d(TAG, " adding plugin view 11 ");
                	    // Like setPage, this adds a PluginView for this page once its plugin
                	    // download broadcast arrives, in place of the one it had.
                	    pluginView = new PluginView(_pdfActivityinstance,mpagenum);
                        RWViewerLog.d(TAG, "adding plugin view >>");

                                 addView(pluginView); 
    			    }
          }
    }
}
