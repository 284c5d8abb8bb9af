package com.android.viewerlib.downloadmanager;

import android.content.Context;

import com.android.viewerlib.core.Plugin;
import com.android.viewerlib.coredownloader.Filemanager;
import com.android.viewerlib.coredownloader.RWDownloader;
import com.android.viewerlib.helper.Helper;
import com.android.viewerlib.utility.RWViewerLog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Produces the page plugin list (key and page number) from a stored JSON file. If the file is
 * missing, it first stores the given JSON object.
 */
public class PluginLoader {


	private ArrayList<Plugin> PluginList = null;
	private static final String TAG = "com.ralvotor.app.viewer.PluginLoader";

	/**
	 *<li> constructor 
	 * <li>Starting constructor of this class
	 * 
	 * @param context - Java object 
	 * @param target_source - Source of required JSON 
	 * @param target_dir - Directory where JSON have to stored
	 * @param file_name - Name if JSON file
	 * @param targetPath - Target File path
	 */ 

	public PluginLoader(Context context,JSONObject target_source,String target_dir, String file_name, String targetPath) {

		// Runs synchronously. The result is read through getItemList.
		String jsonObj = getDataV2(context,target_source,target_dir,file_name,targetPath);   // fetch downloaded and parsed json plugins.
		handleJSON(context, jsonObj);
	}
 
	

	/**  
	 * <p> Method Code Logic. </p>
	 * <br> Parse entire JSON 
	 * 
	 * @param context - Java object
	 * @param jsonObj - Object of Json class. It contains entire Json response.
	 */

	private void handleJSON(Context context, String jsonObj) {

		RWViewerLog.d(TAG+" :handleJSON starts jsonObj " + jsonObj);

		JSONArray Plugins = null;

		try {

			// A failure before parseJson runs leaves PluginList null, so getItemList can return
			// null.
			JSONObject obj = new JSONObject(jsonObj);

			Plugins =obj.getJSONArray("data");

			PluginList = parseJson(Plugins);  // store plugin list

			RWViewerLog.d(TAG + " handleJSON PluginList "+PluginList.size());


		} catch (Exception e) {
			RWViewerLog.d(TAG + " Exception e "+ e.getMessage());
		}
	}


	/**
	 * <p>Parses Entire JSON.</p>
	 * <br>Store each item value into a Plugin object.
	 * <br>Store each object into an arraylist.
	 * @param links
	 * @return
	 * @throws Exception
	 */

	private ArrayList<Plugin> parseJson(JSONArray links) throws Exception {

		// Assigns the field directly as well as returning it.
		PluginList = new ArrayList<Plugin>();

		// An entry missing "key" or "num" ends the loop. Entries before it are kept, and the
		// exception never reaches the caller.
		try {

			for(int i = 0; i<links.length(); i++) {

				Plugin plugin = new Plugin();

				JSONObject   pdfinfo = links.getJSONObject(i); // get the plugin obj from array

				plugin.setKey(pdfinfo.getString("key")); // key from data

				plugin.setNum(pdfinfo.getInt("num"));  // num from data

				PluginList.add(plugin); // add the plugin obj in the list variable defined above

			}

		} catch (Exception e) {

			RWViewerLog.v(TAG + " parseJson :: " + "Exception==" + e.toString());	
		}

		return PluginList;


	}

	/**
	 *<li> Get downloaded files content as JSON
	 *<li> Checks File Exists or Not
	 *<li> If File exists (local) then read entire JSON and return as JSON String(unparsed)
	 *<li>File not exists then start downloading and save as local file, again read and return as JSON String(unparsed) 
	 * 
	 * @param context - Java object
	 * @param jsonObject - Object of Json class.
	 * @param dir - Directory where required files are stored
	 * @param fileName - Name of the required file
	 * @param path - Target Path of the required file
	 * @return - Read JSON and return it (unparsed)
	 */

	public String getDataV2(Context context,JSONObject jsonObject,String dir,String fileName,String path) {


		RWViewerLog.d(TAG+" getData :start path "+path);

		File file = Filemanager.checkFileExist(context, path);
		RWViewerLog.d(TAG+" getData : :file="+file);
		String jsonObj =null ;

		// An existing file wins. jsonObject is then ignored, so a newer response does not replace
		// the stored one.
		if(file != null)  { // file already exists
			RWViewerLog.d(TAG+" getData : file exists");
			jsonObj = Helper.readData (file);

		} else if (jsonObject != null) {// file not exists
			RWViewerLog.d(TAG+" getData : file not exists");
			try {
				// No source URL is given. The content comes from jsonObject's text passed to
				// downloadFileV3.
				RWDownloader dw= new RWDownloader( context,null , dir, fileName);
				boolean success = dw.downloadFileV3(jsonObject.toString());

				if(success) {
					// The returned text is read back from disk, not taken from jsonObject.
					file = Filemanager.checkFileExist(context, path);	// file check again
					if(file != null) {
						RWViewerLog.d(TAG+" getData : file now exists");
						jsonObj = Helper.readData (file);
					} 
				}

			} catch (Exception e) {
				RWViewerLog.d(TAG + " getData : Exception e " + e.toString());
			}

		}

		// Null when no file exists and jsonObject is null, or when writing or reading fails.
		return jsonObj;
	}



	/**
	 * May be null. See handleJSON.
	 */
	public ArrayList<Plugin> getItemList() {
		return PluginList;
	}


}
