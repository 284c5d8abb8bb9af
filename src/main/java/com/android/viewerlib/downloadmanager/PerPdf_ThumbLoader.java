package com.android.viewerlib.downloadmanager;

import android.content.Context;

import com.android.viewerlib.coredownloader.RWDownloader;
import com.android.viewerlib.utility.RWViewerLog;
import com.android.viewerlib.utility.RemoteLogger;

import java.io.File;

/**
 * Ensures a page PDF exists locally. The work runs synchronously in the constructor, and
 * getPDFStatus reports the result.
 */
public class PerPdf_ThumbLoader {

	private boolean _pdfStatus = false;
	private static final String TAG = "com.ralvotor.app.v3.viewer.PerPdf_ThumbLoader";

	
	/**
	 * constructor
	 * @param context
	 */
	public PerPdf_ThumbLoader(Context context,String perSource,String targetDir,String fileName,String targetPath) {
		_pdfStatus = getperPdfData(context,perSource,targetDir,fileName,targetPath);
	}

	
	 //check whether the pdf file is available

	public boolean getPDFStatus() {
		return _pdfStatus;
	}


	/**
	 * Downloads the pdf file if it is missing or empty.
	 * @param context
	 * @param perSource
	 * @param targetDir
	 * @param fileName
	 * @param targetPath
	 * @return true if a non-empty file is available
	 */
	public boolean getperPdfData(Context context, String perSource, String targetDir,
			String fileName, String targetPath) {


		RWViewerLog.d(TAG, " getperPdfData :start perSource>>>>>>>>>" + perSource);
		File file = PathHelper.checkFileExist(context, targetPath);
		
		boolean isSuccess = true;
		

		// A zero-length file counts as missing and is downloaded again.
		if (file != null && file.length()>0)  { // file already exists
			
			RWViewerLog.d(TAG,"getperPdfData file exists size>>>>>>>>"+file.length());
			
		} else {
			
			RWDownloader jsonDataProviderRequest = null;
			try {
				jsonDataProviderRequest = new RWDownloader(context, perSource, targetDir, fileName);

				if(jsonDataProviderRequest.perpdfdownload()) {

					file = PathHelper.checkFileExist(context, targetPath);	// file check again

					// An empty file after download still counts as a failure and is reported
					// remotely.
					if (file != null && file.length()>0) {

						RWViewerLog.d(TAG,"getperPdfData file downloaded size>>>>>>>>"+file.length());

					} else {

						RWViewerLog.d(TAG,"getperPdfData :fileDir null!!!!"+fileName);

						RemoteLogger.r("ERROR PerPdf_ThumbLoader" + " :: " + "getperPdfData : fileDir " + file);

						isSuccess = false;

					}

				} else {  // Download failed..

					RWViewerLog.d(TAG, "getperMemDownData :file download failed"+fileName);
					
					RemoteLogger.r("ERROR PerPdf_ThumbLoader" + " :: " + "getperPdfData : jsonDataProviderRequest.perpdfdownload() - Not downloaded ");

					isSuccess = false;

				}

			} catch (Exception e) {
				
				// Exceptions give false with no log entry. No broadcast is sent on any path.
				isSuccess = false;

			}

		}
		return isSuccess;

	}

}
