/*
 * Reads the cached menu JSON stored under "menu" in the "AppConfig" preferences and walks its
 * "data" array and every nested "sub_category" array, depth first. For each category object it
 * starts a Remote Config fetch-and-activate. The MenuConfigCompleteListener for that fetch adds
 * the category to one shared list when the remote key cat_<id> holds that id. An empty or missing
 * preference does nothing, and malformed JSON is printed and skipped. loadMenuConfig returns
 * before any fetch completes, so the list is filled only later, through the listeners.
 */
package com.ralvotor.whitelabel.other.helper

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.ralvotor.whitelabel.entity.Category
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object MenuConfigLoader {
    fun loadMenuConfig(context: AppCompatActivity){
        loadFromPrefs(context)
    }

    private fun loadFromPrefs(context: AppCompatActivity) {
        val jsonString = RwPref.getInstance(context, "AppConfig").getString("menu", "")
        if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
            try {
                val jsonObject = JSONObject(jsonString)
                parseMenuJson(jsonObject, context)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun parseMenuJson(jsonObject: JSONObject, activity: AppCompatActivity) {
        // A missing or non-array "data" ends the load before any fetch is started.
        val dataJSONArray = jsonObject.optJSONArray("data") ?: return
        val categories: ArrayList<Category> = ArrayList()
        processCategories(dataJSONArray, categories, activity)
    }

    private fun processCategories(dataJSONArray: JSONArray, categories: ArrayList<Category>, activity: AppCompatActivity) {
        // Fetches made within 10 seconds of the last successful one reuse cached values; the
        // settings are applied again on every recursive call.
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(10)
            .build()

        remoteConfig.setConfigSettingsAsync(configSettings)
        // Loop through categories, regardless of remote config availability
        for (catIndex in 0 until dataJSONArray.length()) {
            val curCatObject: JSONObject? = dataJSONArray.optJSONObject(catIndex)
            if (curCatObject != null) {
                val catSubJSONArray = curCatObject.optJSONArray("sub_category")
                // Children are handled before the parent's own fetch is started, so sub-category
                // fetches are queued first.
                if (catSubJSONArray != null && catSubJSONArray.length() > 0) {
                    processCategories(catSubJSONArray, categories, activity) // Recursive call
                }

                val catName = curCatObject.optString("name")
                val catId = curCatObject.optString("id")
                val catType = curCatObject.optString("type")
                val catIcon = curCatObject.optString("icon")

                // For example, id "15" gives the key "cat_15", which the listener reads and
                // compares against "15".
                val cat_key = "cat_" + catId

                // One fetch is issued per category object. The listener is registered against the
                // activity, so it is removed if the activity stops before the task completes.
                remoteConfig.fetchAndActivate()
                    .addOnCompleteListener(
                        activity,
                        MenuConfigCompleteListener(
                        remoteConfig = remoteConfig,
                        key = cat_key,
                        id = catId,
                        name = catName,
                        type = catType,
                        icon = catIcon, list = categories, activity = activity
                    ) )
            }
        }
    }
}
