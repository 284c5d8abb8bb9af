package com.android.viewerlib.downloadmanager;

import android.content.Context;
import android.os.AsyncTask;

import com.android.viewerlib.helper.APIURLHelper;
import com.android.viewerlib.utility.RWViewerLog;

import java.io.File;

/**
 * Downloads one page's plugin file unless it is already stored.
 */
public class PerPluginDownloaderAsync extends AsyncTask<Void, String, Boolean> {

	
	private static Context context; 
	private static final String TAG = "com.ralvotor.app.v3.viewer.PerPluginDownloaderAsync";
	private int pagenum = 0;
	private String key;
	private String vol_id;
	
	/**
	 * constructor
	 * @param context
	 * @param vol_id
	 * @param key
	 * @param pagenum
	 */
	public PerPluginDownloaderAsync (Context context, String vol_id, String key, int pagenum) {

		PerPluginDownloaderAsync.context = context;
		this.vol_id = vol_id;
		this.key = key; 
		this.pagenum = pagenum;
	}
	/**
	 * used for checking is plugin is already exists or not
	 * @return true if plugin is already exists otherwise false 
	 */
	public boolean CheckPerPluginExist() {

		RWViewerLog.d(TAG + " CheckPerPluginExist :: pagenum " +pagenum );
		// Uses vol_id, the same volume id as the download below, so both point at the same file.
		String planFilePath = PathHelper.getPerPluginPath(vol_id, pagenum);

		File file = PathHelper.checkFileExist(context, planFilePath);
		boolean isPluginExists = (file == null) ? false : true;
		RWViewerLog.d(TAG + " CheckPerPluginExist :: isPluginExists " + isPluginExists);
		return isPluginExists;

	}
	@Override
	protected Boolean doInBackground(Void... params) {
		RWViewerLog.d(TAG + " doInBackground :: starts ");
		Boolean status = false; 

		// Returns false when the file already exists. The result means "downloaded now", not
		// "available", and no broadcast is sent in that case.
		if(CheckPerPluginExist()) { // if plugin already exists 
			RWViewerLog.d(TAG + " doInBackground  alreadyExists ");
			// do nothing 
			
		} else {
			
			RWViewerLog.d(TAG + " doInBackground  already not Exists ");
			String url = APIURLHelper.getAPIBaseURLForGetReq(context);

			// The base URL must end with a slash for this path to be well formed.
			url = url + "v1/page/plugins/page_key/" + key;

			String fileName = PathHelper.getPerPluginFileName(vol_id, pagenum); 
			String targetDir = PathHelper.getPerPluginDir(vol_id); 

			String targetPath = PathHelper.getPerPluginPath(vol_id, pagenum); 


			PerPdf_PluginLoader perPlugin = new PerPdf_PluginLoader(context, url, targetDir, fileName, targetPath,pagenum);
			status = perPlugin.getPluginStatus();

		}

		return status;
	}
}
