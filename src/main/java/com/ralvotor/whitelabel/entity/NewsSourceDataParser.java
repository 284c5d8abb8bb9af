package com.ralvotor.whitelabel.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Reads the news sources and the sources the user blocked from the "AppConfig" preferences: "source_data" holds
 * {data:[{id, name, icon}]}, "source_blocked_data" a JSON map of source id to blocked. Either is empty or null
 * while it has not been stored.
 */
public class NewsSourceDataParser {
    private final HashMap<String, NewsSourceModel> mapNewsSourceModel = new HashMap<>();
    public HashMap<String, Boolean> blockedSourceHashMap;

    public NewsSourceDataParser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        try {
            JSONArray sources = new JSONObject(prefs.getString("source_data", "{}")).optJSONArray("data");
            for (int i = 0; sources != null && i < sources.length(); i++) {
                JSONObject source = sources.getJSONObject(i);
                mapNewsSourceModel.put(source.optString("id"), new NewsSourceModel(source.optString("name"), source.optString("icon")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        blockedSourceHashMap = new Gson().fromJson(prefs.getString("source_blocked_data", null),
                new TypeToken<HashMap<String, Boolean>>() { }.getType());
    }

    public HashMap<String, NewsSourceModel> getMapNewsSourceModel() {
        return mapNewsSourceModel;
    }
}
