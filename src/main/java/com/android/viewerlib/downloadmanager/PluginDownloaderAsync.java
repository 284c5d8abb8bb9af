/*
 * Loads the volume's plugin list on a background thread through PluginLoader. Then, on the main
 * thread, it publishes the list to PluginDownloader and starts one PerPluginDownloader for each
 * distinct page that has a plugin. The loader gets the API response, a target folder and file
 * name, and the plugin path of the current volume.
 */
package com.android.viewerlib.downloadmanager;

import android.content.Context;
import android.os.AsyncTask;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.Plugin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Saves and reads the volume's plugin page list (PluginLoader), hands it to the current volume, then starts the
 * per-page plugin downloads of each page on it.
 */
public class PluginDownloaderAsync extends AsyncTask<Void, Void, ArrayList<Plugin>> {
    private final Context context;
    private final JSONObject api_response;
    private final String target_dir;
    private final String file_name;

    public PluginDownloaderAsync(Context context, JSONObject api_response, String target_dir, String file_name) {
        this.context = context;
        this.api_response = api_response;
        this.target_dir = target_dir;
        this.file_name = file_name;
    }

    @Override
    protected ArrayList<Plugin> doInBackground(Void... params) {
        // The volume id is read from CurrentVolume when the task runs, so the task must run while
        // the intended volume is current.
        return new PluginLoader(context, api_response, target_dir, file_name, PathHelper.getPluginPath(CurrentVolume.getVolumeId())).getItemList();
    }

    @Override
    protected void onPostExecute(ArrayList<Plugin> pluginList) {
        // A null list from the loader stops here: nothing is published and no page download
        // starts.
        if (pluginList == null) return;
        PluginDownloader.setPluginList(pluginList);
        // The LinkedHashSet drops repeated page numbers but keeps first-seen order. For example,
        // plugins on pages 4, 4 and 7 give one downloader for page 4 and then one for page 7.
        Set<Integer> pages = new LinkedHashSet<>();
        for (Plugin plugin : pluginList) {
            pages.add(plugin.getNum());
        }
        for (int page : pages) {
            // The downloader object is created and not kept here.
            new PerPluginDownloader(context, page);
        }
    }
}
