/*
 * Holds the state of the one volume open in the viewer in static fields. It also tracks how many
 * of its pages have been generated, so it can update a progress notification, the download
 * database row and the document record. SetVolumeId resets everything and must come first, then
 * setPageCount, because initialize sets the page count to 0 and nulls the maps that setPdf,
 * getPdfHolder and setDownloadPageWise use. Each page reported to setDownloadPageWise joins a set
 * of page numbers; when that set reaches the page count, the stall watchdog is cancelled and
 * VIEWER_ALL_PAGES_AVAILABLE is broadcast. A Runnable re-posted every 60 seconds broadcasts to
 * DownloadServiceHaultedReceiver when a whole minute passes with no new page.
 */
package com.android.viewerlib.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;

import com.android.viewerlib.broadcasts.DownloadServiceHaultedReceiver;
import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.serviceManager.DBDownloadService;
import com.android.viewerlib.serviceManager.Notification;
import com.android.viewerlib.utility.Document;
import com.android.viewerlib.utility.RWBroadcastReceiver;
import com.android.viewerlib.utility.RWException;
import com.android.viewerlib.utility.RWViewerLog;

import java.util.ArrayList;
import java.util.HashMap;

public class CurrentVolume {

	private static String volumeId;
	private static String volumeType;
	private static int pageCount;
	private static ArrayList<VolumePageMeta> pageMetaList;
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, PdfHolder> PdfHashList;
	private static ArrayList<Plugin> pluginList;
	/**
	 * Used as a set of generated pages: each key maps to itself, so size() is the count of
	 * distinct pages, compared against pageCount for progress and completion.
	 */
	public static HashMap<Integer, Integer> best_fit_generated_hash;
	private static String volumeName;
	private static String title_id;
	private static String title_name;
	private static final String TAG = "com.android.viewerlib.core.CurrentVolume";
	private static int _currentpageno;
	private static String mode;
	/**
	 * Saved by SetVolumeId so the watchdog task, which has no parameters, can send its broadcast.
	 */
	private static Context context;

	/**
	 * Created with the no-argument constructor when the class loads, so the watchdog runs on the
	 * Looper of the thread that first loads this class.
	 */
	private static Handler mHandler = new Handler();
	/**
	 * Generated-page count seen at the previous watchdog tick; 0 means no tick has happened yet or
	 * removeCallBack reset it.
	 */
	private static int timer_page_num = 0;
	public static boolean _viewerActivityopened;
	public static boolean isSlowNetworkChecked = false;

	public static void SetVolumeId(Context context, String volumeid,
			String volumeName, String TitleId, String TitleName) {
		RWViewerLog.d(TAG, "  SetVolumeId mvolumeId " + volumeid);
		// initialize cancels any watchdog left from an earlier volume and nulls the maps, which
		// are rebuilt just below; pageCount stays 0 afterwards, so setPageCount must follow this
		// call.
		initialize();
		PdfHashList = new HashMap<Integer, PdfHolder>();

		volumeId = volumeid;
		best_fit_generated_hash = new HashMap<Integer, Integer>();
		CurrentVolume.volumeName = volumeName;
		title_id = TitleId;
		title_name = TitleName;
		CurrentVolume.context=context;
		// generate notification and show percentage.
		Notification.getInstance().processNotification(context, 0, 0);
		// Starts the stall watchdog; its first check runs one minute from now.
		mHandler.postDelayed(mUpdateTimeTask, 60 * 1000);

	}

	private static void all_page_downloaded(Context context2) {
		// Example: with pageCount 20 this fires once the twentieth distinct page is recorded, and
		// on every later call as well.
		if (best_fit_generated_hash.size() >= getPageCount()) {

			removeCallBack();
			RWBroadcastReceiver.downloadserviceRetryCount = 0;

			Intent intent = new Intent(
					VIEWERBroadcastConstant.VIEWER_ALL_PAGES_AVAILABLE);
			intent.putExtra("volume_id", getVolumeId());
			context2.sendBroadcast(intent);

		}

	}

	public static int getCurrentPageNum() {
		return _currentpageno;
	}

	public static String getMode() {
		return mode;
	}

	public static int getPageCount() {
		return pageCount;
	}

	public static ArrayList<VolumePageMeta> getPageMetaList() {
		return pageMetaList;
	}

	/**
	 * Throws 401 when no holder is stored for the page and 402 when the stored holder carries
	 * another page number; otherwise it returns the stored holder.
	 */
	public static PdfHolder getPdfHolder(int pagenum) throws RWException {
		if (PdfHashList.get(pagenum) == null)
			throw new RWException(401, "Page number is not valid");
		if (PdfHashList.get(pagenum).getPageNum() != pagenum)
			throw new RWException(402, "Page not exists");
		return PdfHashList.get(pagenum);
	}

	public static ArrayList<Plugin> getPluginList() {
		return pluginList;
	}

	public static String getTitleName() {
		return title_name;
	}

	public static String getVolumeId() {
		return volumeId;
	}

	public static String getVolumeName() {
		return volumeName;
	}

	public static String getVolumeType() {
		return volumeType;
	}

	private static void initialize() {
		RWViewerLog.d(TAG, "  initialize mvolumeId setting to null");
		volumeId = null;
		volumeType = null;
		pageCount = 0;
		PdfHashList = null;
		pluginList = null;
		best_fit_generated_hash = null;
		volumeName = "";
		title_id = null;
		title_name = "";
		isSlowNetworkChecked = false;
		removeCallBack();
	}

	/**
	 * Resetting timer_page_num means a watchdog started later compares against 0 on its first
	 * tick.
	 */
	public static void removeCallBack() {
		timer_page_num = 0;
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	public static void setCurrentPageNum(int pageno) {
		_currentpageno = pageno;
	}

	public static void setDownloadPageWise(Context context, int page_no) {
		// Does nothing until setPageCount has given a positive count, which also keeps the
		// percentage divisions below from dividing by zero.
		if (getPageCount() > 0) {
			// A repeated report of the same page leaves the count unchanged.
			if (!best_fit_generated_hash.containsKey(page_no)) {
				best_fit_generated_hash.put(page_no, page_no);
			}
			int pages_best_fit_generated = best_fit_generated_hash.size();
			RWViewerLog
					.d(TAG + " setDownloadPageWise pages_best_fit_generated "
							+ pages_best_fit_generated);
			DBDownloadService dbHelperAlert = new DBDownloadService();
			Cursor mCursor = dbHelperAlert.getdata(getVolumeId());
			if (mCursor != null && mCursor.getCount() > 0) {
				int download_pages = mCursor.getInt(mCursor
						.getColumnIndex("downloadPages"));
				int total_pages = mCursor.getInt(mCursor
						.getColumnIndex("totalPages"));
				if (mCursor != null) {
					mCursor.close();
				}

				RWViewerLog.d(TAG
						+ " setDownloadPageWise downloadPages "
						+ download_pages);
				RWViewerLog.d(TAG + " setDownloadPageWise downloadPages "
						+ download_pages + " pages_best_fit_generated "
						+ pages_best_fit_generated);
				// The stored count only follows the in-memory one here: if it lags, it is raised
				// to match; if it exceeds the page count while total_pages is positive, it is
				// clamped down, e.g. 25 stored with pageCount 20 becomes 20.
				if (download_pages < pages_best_fit_generated) {

					RWViewerLog
							.d(TAG
									+ " setDownloadPageWise updating download pages to "
									+ pages_best_fit_generated);
					dbHelperAlert.updateDownloadPages(getVolumeId(),
							pages_best_fit_generated);

				} else {

					if (total_pages > 0
							&& download_pages > getPageCount()) {
						RWViewerLog
								.d(TAG
										+ " setDownloadPageWise hardcoding updating download pages to page count > "
										+ getPageCount());
						dbHelperAlert.updateDownloadPages(getVolumeId(),
								getPageCount());

					}
				}
				new Document().setDownloadPagesCount(getVolumeId(),
						pages_best_fit_generated);

				// download_pages is the value read before any update above, so this branch means
				// the stored count already matched; 100% is shown only when that count is also the
				// full page count, otherwise the notification is left as it was.
				if (total_pages > 0
						&& download_pages == pages_best_fit_generated) {
					RWViewerLog
							.d(TAG
									+ " setDownloadPageWise downloadPages ==  pages_best_fit_generated "
									+ pages_best_fit_generated);
					if(getPageCount()==download_pages)
						Notification.getInstance().processNotification(context, 100, download_pages);
				} else {
					// Example: 15 of 20 pages gives 15 * 100 / 20 = 75; integer division rounds
					// down, so 1 of 3 gives 33.
					int progress_value = (pages_best_fit_generated * 100)
							/ getPageCount();
					RWViewerLog.d(TAG + " createNotification setDownloadPageWise progress_value "
							+ progress_value);
					Notification.getInstance().processNotification(context, progress_value, pages_best_fit_generated);
				}
			} else if (mCursor != null) {
				mCursor.close();
			}
			// Runs after every recorded page, whether or not a database row exists.
			all_page_downloaded(context);
		}

	}

	private static Runnable mUpdateTimeTask = new Runnable() {

		@Override
		public void run() {

			// On each tick the task stops if every page is done, reports a stall and stops if the
			// count is unchanged since the last tick, and otherwise stores the count and re-posts
			// itself for another minute.
			int pages_best_fit_generated = best_fit_generated_hash.size();
			RWViewerLog.d(TAG,
					"mUpdateTimeTask pages_best_fit_generated "
					+ pages_best_fit_generated);
			if (pages_best_fit_generated >= getPageCount()) {

				timer_page_num = 0;
				RWBroadcastReceiver.downloadserviceRetryCount = 0;
				mHandler.removeCallbacks(mUpdateTimeTask);
			} else {
				RWViewerLog.d(TAG, "mUpdateTimeTask timer_page_num "
						+ timer_page_num);
				// Example: with pageCount 20, tick one sees 5 against 0, stores 5 and re-posts;
				// tick two still sees 5, so it broadcasts progress_value 25 and stops. If no page
				// arrives before the first tick, 0 equals the reset value and the stall is
				// reported at once.
				if (pages_best_fit_generated == timer_page_num) {

					RWViewerLog
							.d(TAG,
									"mUpdateTimeTask sending  broadcast >> VIEWER_DOWNLOADSERVICE_HAULTED and removing timer");

					int progress_value = (pages_best_fit_generated * 100)
							/ getPageCount();

					RWViewerLog.d(TAG + " sending broadcast to DownloadServiceHaultedReceiver ");
					Intent intent = new Intent(context,
							DownloadServiceHaultedReceiver.class);
					intent.putExtra("progress_value", progress_value);
					context.sendBroadcast(intent);

					mHandler.removeCallbacks(mUpdateTimeTask);

				} else {
					RWViewerLog.d(TAG,
							"mUpdateTimeTask timer started again");
					timer_page_num = pages_best_fit_generated;
					mHandler.postDelayed(mUpdateTimeTask, 60 * 1000);
				}
			}
		}
	};

	public static void setMode(String mode) {
		CurrentVolume.mode = mode;
	}

	public static void setPageCount(int pagecount) {
		RWViewerLog.d(TAG, "  setPageCount mpageCount " + pagecount);
		pageCount = pagecount;
	}

	public static void setPageMetaList(ArrayList<VolumePageMeta> list) {
		pageMetaList = list;
	}

	/**
	 * Accepts page numbers from 0 through pageCount inclusive and throws 401 otherwise; a later
	 * call for the same page replaces the earlier holder. SetVolumeId must run first so the map
	 * exists.
	 */
	public static boolean setPdf(int Pagenum, String key) throws RWException {
		if (Integer.valueOf(pageCount) == null)
			throw new RWException(403, "Page count is null");
		if (Pagenum < 0 || Pagenum > pageCount)
			throw new RWException(401,
					"Page number is less than zero or greater than page count");
		PdfHolder htemp = new PdfHolder();
		htemp.setPageNum(Pagenum);
		htemp.setkey(key);
		PdfHashList.put(Pagenum, htemp);
		return true;

	}

	public static void setPluginList(ArrayList<Plugin> pluginList) {
		CurrentVolume.pluginList = pluginList;
	}

	public static void setVolumeType(String volumetype) {
		volumeType = volumetype;
	}
}
