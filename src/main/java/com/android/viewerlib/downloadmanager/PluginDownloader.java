package com.android.viewerlib.downloadmanager;

import android.content.Context;

import com.android.viewerlib.core.Plugin;
import com.android.viewerlib.coredownloader.IDownloader;
import com.android.viewerlib.utility.RWException;
import com.android.viewerlib.volley.MyVolley;
import com.android.viewerlib.volley.iMyVolleyMediator;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Requests the plugin list through MyVolley and hands the response to PluginDownloaderAsync.
 */
public class PluginDownloader implements IDownloader, iMyVolleyMediator {

	/* M E M B E R S */
	private static Context context;
	private static final String LOAD_PLUGIN_TAG = "load.plugin.volley.tag";
	private static String TAG = "com.ralvotor.app.viewer.PluginDownloader";

	
	
	private String source_url;
	private String target_dir;
	String file_name;

	/**
	 * constructor
	 * @param c
	 */
	public PluginDownloader(Context c) {
		context = c;
	}


	public static void setPluginList(ArrayList<Plugin> mPluginList) {
		ContentDownloader.setPluginList( mPluginList);
		
	}

	@Override
	public void VError(VolleyError errorObj, String tag) {

		// On error the task still starts, with null in place of a response.
		if (tag.equalsIgnoreCase(LOAD_PLUGIN_TAG))
			startPluginDownloaderAsync (null);

	}


	@Override
	public void VPreExecute() {

	}

	/**
	 * <p>
	 * Process the Obtained Response from the plugin list request.
	 * </p>
	 * 
	 * @param jsonObj - Object of Json class. It contains entire Json response.
	 * @param tag - Tag of the request.
	 */ 
	 
	@Override
	public void VResponse(JSONObject jsonObj, String tag) {
		// Tags are compared case-insensitively. Responses with any other tag are ignored.
		if (tag.equalsIgnoreCase(LOAD_PLUGIN_TAG))
			startPluginDownloaderAsync (jsonObj) ;

	}
	/** 
	 *  Start PluginDownloaderAsync AsyncTask to Execute Downloading and loading of Plugins.
	 * 
	 * @param jsonObj - Object of Json class. It contains entire Json response.
	 */ 


	private void startPluginDownloaderAsync(JSONObject jsonObj) {

		PluginDownloaderAsync obj = new PluginDownloaderAsync(context, jsonObj, target_dir, file_name);
		// execute() runs the task on the serial executor on API 11 and later.
		obj.execute();

	}


	@Override
	public void set_target_dir(String target) {
		this.target_dir = target;

	}


	@Override
	public void set_file_name(String name) {
		this.file_name = name;

	}


	@Override
	public void set_source_url(String source) {
		this.source_url = source;

	}


	/**
	 * <p> Used for start downloading of pdf's all plugins </p>
	 * <br> First, check for pdf source and file names already available.
	 * <br> If null then this method throws an RWEception. 
	 * <br>Otherwise
	 * <br> Start to connect with remote server and get entire JSON for plugins list.
	 * 
	 * @throws RWException 
	 */  
	@Override
	public void start_download() throws RWException {

		// set_target_dir, set_file_name and set_source_url must all be called first. Otherwise
		// nothing is requested.
		if (target_dir == null || file_name == null || source_url == null) {

			throw new RWException(404, "Some values are null");

		} else {


			MyVolley obj = new MyVolley(context, this);

			obj.getCachedJsonObject(source_url, true, LOAD_PLUGIN_TAG);

		}	

	}
}
