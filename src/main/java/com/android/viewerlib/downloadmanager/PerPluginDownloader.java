/*
 * Starts background plugin downloads for one page of the current volume as soon as it is
 * constructed. Each CurrentVolume plugin entry whose number equals the page gets its own
 * PerPluginDownloaderAsync, given the volume id and that entry's key.
 */
package com.android.viewerlib.downloadmanager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.utility.RWException;
import com.android.viewerlib.utility.RWViewerLog;

public class PerPluginDownloader {
	private static String TAG = "com.ralvotor.app.viewer.PerPluginDownloader";
	/**
	 * Static, so every instance shares the context of the most recently constructed one.
	 */
	private static Context context;
	private int pagenum = 0;
	/**
	 * constructor
	 * @param context
	 * @param pagenum
	 */
	public PerPluginDownloader(Context context, int pagenum) {

		PerPluginDownloader.context = context;
		this.pagenum = pagenum;
		try {
			download_process_start();
		} catch (RWException e) {
			RWViewerLog.d(TAG + " RWException :: e.message "+e.getMessage());
		}
	}


	/**
	 * <li>start downloading of per plugins</li>
	 * <li>this methods download pdf's all individual plugins</li>
	 * @throws RWException 
	 */
	public void download_process_start() throws RWException {
		RWViewerLog.d(TAG + " download_process_start :: starts ");

		// Missing volume state raises an error that the constructor only logs, so no task starts.
		if (CurrentVolume.getVolumeId() == null || CurrentVolume.getPluginList() == null){ 
			
			throw new RWException(404 , "Volume id or Plugin List can not be blank");

		} else { // Volume id is available

			for ( int i =0; i<CurrentVolume.getPluginList().size(); i++) {

				if(CurrentVolume.getPluginList().get(i).getNum() == pagenum) {
					RWViewerLog.d(TAG + " download_process_start :: MATCH>>>>>>>>>>>>> pagenum "+pagenum);
					AsyncTask<Void, String, Boolean> task = new PerPluginDownloaderAsync (context , CurrentVolume.getVolumeId(), CurrentVolume.getPluginList().get(i).getKey(), pagenum);

					// From API 11 tasks run on the thread pool, so several pages can download at
					// once instead of one after another.
					if (Build.VERSION.SDK_INT >= 11)
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						task.execute();
				}


			}

		}

	}
}
