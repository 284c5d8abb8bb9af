/*
 * Loads a volume's page list on a worker thread and reports the outcome on the main thread: a
 * non-empty list goes to PdfDownloader.setPdfList with its mode, while a missing or empty list is
 * announced with VIEWER_LIST_NOT_AVAILABLE.
 */
package com.android.viewerlib.downloadmanager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.Pdf;
import com.android.viewerlib.utility.RWViewerLog;

import java.util.ArrayList;

import org.json.JSONObject;

public class PdfDownloaderAsync extends AsyncTask<Void, Void, Void> {
	private static final String TAG =
            "com.ralvotor.app.v3.viewer.PdfDownloaderAsync";
	private JSONObject api_response = null;
	ArrayList<Pdf> PdfList = new ArrayList<Pdf>();
    private String  file_name, source_url, target_dir, mode;
	private Context context;

	/**
	 * Leaves api_response null, so the loader can only use a list file already on the device;
	 * source_url is only logged.
	 */
	public PdfDownloaderAsync(Context context, String source_url,
                              String target_dir, String file_name) {

		this.context = context;
		this.target_dir = target_dir;
		this.file_name = file_name;
		this.source_url=source_url;
	}
	@Override
	protected Void doInBackground(Void... params) {
        RWViewerLog.d(TAG
                + " doInBackground :: starts " + target_dir + "  " + file_name
                + "  " + source_url);
		// The stored list file is located by the current volume's id, so CurrentVolume must
		// already hold the right volume.
		String path = PathHelper
				.getPdfPath(CurrentVolume.getVolumeId());
		PdfLoader PdfLoader = new PdfLoader(context, target_dir, file_name,
                path, api_response);

		PdfList = PdfLoader.getItemList();
		mode = PdfLoader.getMode();
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		if (PdfList != null && PdfList.size() > 0)
		{
			RWViewerLog.d(TAG, " onPostExecute available PdfList size >>" + this.PdfList.size());
			PdfDownloader.setPdfList(PdfList, mode);

		} else {
            RWViewerLog.d(TAG, " onPostExecute  VIEWER_LIST_NOT_AVAILABLE  sending broadcast");
			Intent broadCastIntent = new Intent(VIEWERBroadcastConstant.VIEWER_LIST_NOT_AVAILABLE);
			context.sendBroadcast(broadCastIntent);
		}

	}

	/**
	 * Used by PdfDownloader after a network reply or error; api_response may be null.
	 */
	public PdfDownloaderAsync(Context context, String target_dir,
                              String file_name, JSONObject api_response) {
		this.context = context;
		this.target_dir = target_dir;
		this.file_name = file_name;
		this.api_response = api_response;
	}



}
