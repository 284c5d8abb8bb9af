package com.android.viewerlib.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.utility.RWViewerLog;
import com.android.viewerlib.utility.SafeAsyncTask;

import java.util.Date;

/**
 * This class is an implementation of {@link BaseAdapter} that takes PDF pages
 * and serves PageViews build over them.
 */
public class MuPDFPageAdapter extends BaseAdapter {
	private final static String TAG = "com.example.app.v3.viewer.MuPDFPageAdapter";

	private Context _context;
    private PdfViewerActivity _activity;
    private Bitmap mbitmap;
    private int mPagenum;
    private final SparseArray<PointF>  mPageSizes = new SparseArray<PointF>();
   
    private float _mScale;

    public MuPDFPageAdapter(PdfViewerActivity a, Bitmap bitmap, int num, float scale) {
        _activity = a;
        _context = a;
        mPagenum = num;
        mbitmap = bitmap;
        _mScale = scale;
    }

    /**
     * There is always exactly one item, the page given as mPagenum, so pos is 0 in practice.
     */
    public int getCount() {
    	return 1;
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int pos) {
        return 0;
    }
     
    
    public View getView(final int pos, final View convertView, final ViewGroup parent) {
    	
    	RWViewerLog.v(TAG,"MuPDFPageAdapter::getView  -- mPagenum "+mPagenum);
    	
    	final MuPDFPageView pageView;
    	if (convertView == null) {
    		// A new view fits its page into the parent's current width and height.
    		pageView = new MuPDFPageView(_activity, mbitmap,mPagenum, new Point(parent.getWidth(), parent.getHeight()));
    		pageView.setPdfViewerActiivityReference(_activity);
    		pageView.setScale(_mScale);
    	} else
    		pageView = (MuPDFPageView) convertView;
    	// Sizes are cached by position, so once a sizing task has finished, later views for that
    	// position are set up at once without a task.
    	final PointF pageSize = mPageSizes.get(pos);
    	if (pageSize != null) {
    		// We already know the page size. Set it up
    		// immediately
    		pageView.setPage(pos, pageSize);
    	} else {
    		// Page size as yet unknown. Blank it for now, and
    		// start a background task to find the size
    		pageView.blank(pos);
    		
    		final MuPDFPageView page = pageView;
    		SafeAsyncTask<Void,Void,PointF> sizingTask = new SafeAsyncTask<Void,Void,PointF>() {
    			@Override
    			protected PointF doInBackground(Void... arg0) {
    				RWViewerLog.v(TAG,"SafeAsyncTask::doInBackground  -- "+new Date().getTime());
    				// The size is the bitmap's pixel size. For example, an 800x1200 bitmap yields
    				// PointF(800, 1200).
    				return new PointF(mbitmap.getWidth(), mbitmap.getHeight());
    			}
    			
    			@Override
    			protected void onPostExecute(PointF result) {
    				super.onPostExecute(result);
    				// We now know the page size
    				mPageSizes.put(pos, result);
    				// Check that this view hasn't been reused for another page
    				try {
    				if (page.getPage() == pos)
    					page.setPage(pos, result);
    				} catch (Exception e) 
					{
						e.printStackTrace();
					}
    			}
    		};
    		
    		sizingTask.safeExecute((Void)null);
    	}
    	
    	return pageView;
    }
}
