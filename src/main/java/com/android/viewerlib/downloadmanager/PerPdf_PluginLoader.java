/*
 * Fetches a page's plugin JSON into local storage and turns a stored copy into a list of on-page
 * hotspots. The six-argument constructor runs getperPluginData, which downloads only when the
 * target file is missing and then broadcasts VIEWER_PLUGIN_DOWNLOADED with the page number; it
 * leaves the list empty. The two-argument constructor reads an existing file and hands its text to
 * handleJSON, which passes the link, video, upload_video and gallery arrays to one parser each.
 * All four parsers append PDFCoordinate entries to the shared linkArrlist.
 */
package com.android.viewerlib.downloadmanager;

import android.content.Context;
import android.content.Intent;

import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.core.PDFCoordinate;
import com.android.viewerlib.coredownloader.RWDownloader;
import com.android.viewerlib.helper.Helper;
import com.android.viewerlib.utility.RWViewerLog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerPdf_PluginLoader {
	/**
	 * Filled only by the parsers, in category order link, video, upload_video, gallery;
	 * getItemList hands out this same list object.
	 */
	private ArrayList<PDFCoordinate>  linkArrlist = new ArrayList<PDFCoordinate>();
	private static final String TAG = "com.ralvotor.app.v3.viewer.PerPdf_PluginLoader";
	/**
	 * Boxed flag returned by getPluginStatus; it starts false and only the downloading constructor
	 * overwrites it, so the reading constructor always reports false.
	 */
	private	Boolean status = false;

	public PerPdf_PluginLoader(Context context,String perSource,String targetDir,String fileName,String targetPath,int pagenum) {		
		status= getperPluginData(context, perSource, targetDir, fileName, targetPath,pagenum);
	}

	/**
	 * Receivers learn only which page was attempted from the "pagenum" extra; the intent carries
	 * no success flag, so it cannot tell success from failure on its own.
	 */
	private void broadCast(Context context,int pagenum) {
		Intent intent_manage = new Intent();
		intent_manage.setAction(VIEWERBroadcastConstant.VIEWER_PLUGIN_DOWNLOADED);
		intent_manage.putExtra("pagenum", pagenum);
		context.sendBroadcast(intent_manage);
	}

	public PerPdf_PluginLoader(Context context,String targetPath) {	

		File file = PathHelper.checkFileExist(context, targetPath);
		RWViewerLog.d(TAG, " PerPdf_PluginLoader : :file="+file);
		String jsonObj =null ;
		// A missing file leaves linkArrlist empty; no download is attempted on this path.
		if(file != null) {
			RWViewerLog.d(TAG+" getData : file exists");
			jsonObj = Helper.readData (file);
			handleJSON(context,jsonObj); 
		}


	}
	//this method is used for single pdf load plugin
	private void handleJSON(Context context, String jsonObj) {

		RWViewerLog.d(TAG+" :handleJSON starts jsonObj " + jsonObj);
		JSONArray linkArr = null;
		JSONArray videoArr = null;
		JSONObject data = null;
		JSONArray uploadedVideo = null;
		JSONArray galleryArr = null;
		// Failures such as unparseable text, a missing "data" object or a category that is not an
		// array are caught below and stop the remaining categories, while entries already added
		// stay in the list.
		try {

			JSONObject obj = new JSONObject(jsonObj);

			data =obj.getJSONObject("data");
			// Each category is optional; an absent key or an empty array is skipped.
			if(data.has("link"))
			{
				linkArr = data.getJSONArray("link");

				if(linkArr != null && linkArr.length()>0)
					parseLinkJson(linkArr);
			}

			if(data.has("video"))
			{
				videoArr = data.getJSONArray("video");

				if(videoArr != null && videoArr.length()>0)
					parseVideoJson(videoArr);
			}

			if(data.has("upload_video"))
			{
				uploadedVideo = data.getJSONArray("upload_video");

				if(uploadedVideo != null && uploadedVideo.length()>0)
					parseUploadedVideoJson(uploadedVideo);
			}

			if(data.has("gallery"))
			{
				galleryArr = data.getJSONArray("gallery");

				if(galleryArr != null && galleryArr.length()>0)
					parseGalleryJson(galleryArr);
			}


		} catch (Exception e) {
			RWViewerLog.d(TAG+" Exception e " + e.getMessage());

		}
	}

	private void parseGalleryJson(JSONArray galleryArr) {
		RWViewerLog.d(TAG,"parseVideoJson : galleryArr="+ galleryArr);
		for(int i=0;i<galleryArr.length();i++) {

			// Gallery entries keep the whole "images" array instead of a single value, and their
			// type is fixed to "gallery".
			PDFCoordinate perpdf=new PDFCoordinate();
			JSONObject links;
			// An element missing any required key throws JSONException here; that element is
			// dropped and the loop moves on to the next one, the same in all four parsers.
			try {
				links = galleryArr.getJSONObject(i);


				JSONObject pdfdetails = links.getJSONObject("attributes");

				perpdf.setValueSet(pdfdetails.getJSONArray("images"));

				perpdf.setType("gallery");
				// Coordinates are stored as the strings given in the JSON, with no numeric
				// conversion or range check.
				perpdf.setX0(pdfdetails.getString("x0"));
				perpdf.setX1(pdfdetails.getString("x1"));
				perpdf.setY0(pdfdetails.getString("y0"));
				perpdf.setY1(pdfdetails.getString("y1"));
				perpdf.setPage_key(pdfdetails.getString("page_key"));

				linkArrlist.add(perpdf);
				RWViewerLog.d(TAG,"parseLinkJson : linkArrlist="+linkArrlist.size());
			} catch (JSONException e) {
				RWViewerLog.d(TAG+" Exception e " + e.getMessage());
			} 



		}
	}

	private void parseLinkJson(JSONArray linkArr) {
		RWViewerLog.d(TAG,"parseLinkJson : linkArr="+linkArr);
		for(int i=0;i<linkArr.length();i++) {

			PDFCoordinate perpdf=new PDFCoordinate();
			JSONObject links;
			try {
				links = linkArr.getJSONObject(i);


				JSONObject pdfdetails = links.getJSONObject("attributes");

				perpdf.setValue(pdfdetails.getString("value"));

				// Unlike the other three parsers, link entries take their type from the JSON
				// itself instead of a fixed label.
				perpdf.setType(pdfdetails.getString("type"));

				perpdf.setX0(pdfdetails.getString("x0"));
				perpdf.setX1(pdfdetails.getString("x1"));
				perpdf.setY0(pdfdetails.getString("y0"));
				perpdf.setY1(pdfdetails.getString("y1"));
				perpdf.setPage_key(pdfdetails.getString("page_key"));

				linkArrlist.add(perpdf);
				RWViewerLog.d(TAG,"parseLinkJson : linkArrlist="+linkArrlist.size());
			} catch (JSONException e) {
				RWViewerLog.d(TAG+" Exception e " + e.getMessage());
			} 



		}
	}

	private void parseUploadedVideoJson(JSONArray videoArr) {
		RWViewerLog.d(TAG,"parseVideoJson : videoArr="+ videoArr);
		for(int i=0;i<videoArr.length();i++) {

			PDFCoordinate perpdf=new PDFCoordinate();
			JSONObject links;
			try {
				links = videoArr.getJSONObject(i);


				JSONObject pdfdetails = links.getJSONObject("attributes");

				// Uploaded videos read their value from "video_url" and are labelled
				// "upload_video".
				perpdf.setValue(pdfdetails.getString("video_url"));

				perpdf.setType("upload_video");

				perpdf.setX0(pdfdetails.getString("x0"));
				perpdf.setX1(pdfdetails.getString("x1"));
				perpdf.setY0(pdfdetails.getString("y0"));
				perpdf.setY1(pdfdetails.getString("y1"));
				perpdf.setPage_key(pdfdetails.getString("page_key"));

				linkArrlist.add(perpdf);
				RWViewerLog.d(TAG,"parseLinkJson : linkArrlist="+linkArrlist.size());
			} catch (JSONException e) {
				RWViewerLog.d(TAG+" Exception e " + e.getMessage());
			} 



		}
	}

	private void parseVideoJson(JSONArray videoArr) {
		RWViewerLog.d(TAG,"parseVideoJson : videoArr="+ videoArr);
		for(int i=0;i<videoArr.length();i++) {

			PDFCoordinate perpdf=new PDFCoordinate();
			JSONObject links;
			try {
				links = videoArr.getJSONObject(i);


				JSONObject pdfdetails = links.getJSONObject("attributes");

				// The "youtube-link" key supplies the value and is also used as the fixed type
				// label.
				perpdf.setValue(pdfdetails.getString("youtube-link"));

				perpdf.setType("youtube-link");

				perpdf.setX0(pdfdetails.getString("x0"));
				perpdf.setX1(pdfdetails.getString("x1"));
				perpdf.setY0(pdfdetails.getString("y0"));
				perpdf.setY1(pdfdetails.getString("y1"));
				perpdf.setPage_key(pdfdetails.getString("page_key"));

				linkArrlist.add(perpdf);
				RWViewerLog.d(TAG,"parseLinkJson : linkArrlist="+linkArrlist.size());
			} catch (JSONException e) {
				RWViewerLog.d(TAG+" Exception e " + e.getMessage());
			} 	

		}
	}

	/**
	 * Returns the internal list, not a copy, so changes made by a caller show up in this loader.
	 */
	public ArrayList<PDFCoordinate> getItemList() {
		return linkArrlist;
	}

	public Boolean getPluginStatus() {
		return status;
	}


	/**
	 * Downloads the page's plugin file if it is missing, then broadcasts completion.
	 * @param context
	 * @param perSource
	 * @param targetDir
	 * @param fileName
	 * @param targetPath
	 * @param pagenum
	 * @return true if the plugin file is available
	 */
	public Boolean getperPluginData(Context context, String perSource, String targetDir,
			String fileName, String targetPath, int pagenum) {


		RWViewerLog.d(TAG, " getperPluginData :perSource" + perSource);
		// Any existing file, whatever its size, counts as success and skips the download.
		File file = PathHelper.checkFileExist(context, targetPath);
		RWViewerLog.d(TAG, " getperPluginData : :file=" + file);
		
		boolean isSuccess = true;
		

		if (file != null)  { // file already exists
			
			RWViewerLog.d(TAG+" getData : file exists");
			
		} else {
			
			RWDownloader jsonDataProviderRequest = null;
			try {
				jsonDataProviderRequest = new RWDownloader(context, perSource, targetDir, fileName);

				// A reported download success is still checked by looking for the file at
				// targetPath, which is only found if targetDir and fileName lead to that same
				// path.
				if(jsonDataProviderRequest.perpdfdownload()) {

					file = PathHelper.checkFileExist(context, targetPath);	// file check again

					if (file != null) {

						RWViewerLog.d(TAG+" getData : file now exists");

					} else {

						RWViewerLog.d(TAG+" getData : plugins not loaded");
						isSuccess = false;

					}

				} else {  // Download failed..

					RWViewerLog.v(TAG, "getperPluginMemDownData :file download failed");
					isSuccess = false;

				}

			} catch (Exception e) {
				isSuccess = false;

			}

		}
		// Sent on every path, including a failed download and an already-present file.
		broadCast(context,pagenum);
		return isSuccess;

	}

}
