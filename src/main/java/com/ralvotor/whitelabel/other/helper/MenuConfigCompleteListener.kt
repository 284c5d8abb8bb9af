/*
 * Handles the result of one Firebase Remote Config fetch-and-activate for a single menu category.
 * When the task succeeds, it reads the string stored under the category's key. If that value
 * equals the category id, ignoring case, it appends a Category built from the given fields to the
 * shared list and saves a boolean preference marking the user as part of an audience. A failed
 * task is only logged.
 */
package com.ralvotor.whitelabel.other.helper

import androidx.appcompat.app.AppCompatActivity
import app.log.LogUtil
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen
import com.ralvotor.whitelabel.entity.Category

internal class MenuConfigCompleteListener(        val remoteConfig: FirebaseRemoteConfig,            val key: String,            val id: String,            val name: String,            val type: String,            val icon: String ,            val list: ArrayList<Category>,            val activity: AppCompatActivity        ): OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        if (task.isSuccessful) {
            // The result is read only on success, and the !! throws if a successful task still
            // carried null.
            val updated: Boolean = task.result!!
            val cat_value = remoteConfig.getString(key)
            LogUtil.debugTagged(
                "firebaseRemoteConfig",
                "source: " + remoteConfig.getValue(key).source
            )
            LogUtil.debugTagged(
                "firebaseRemoteConfig",
                "cat value in remote config for key $key is- $cat_value"
            )
            // The match works like this: key "cat_15" holding "15" or "15 " differs, but "15"
            // matches id "15" exactly, and case is ignored for ids with letters.
            if (cat_value.equals(id, ignoreCase = true)) {
                LogUtil.debugTagged("firebaseRemoteConfig", "cat match in remote: $key")
                val c = Category(
                    id, name, type, icon, null,
                    ""
                )
                // The list is shared by every listener started in one loader pass, so categories
                // are appended in the order their tasks complete.
                list.add(c)
                Helper.saveBooleanPref(activity,"remote-config-pref","is_user_part_of_news_for_me_audience",true)

            }

            LogUtil.debugTagged("firebaseRemoteConfig", "Config params updated: $updated")

        } else {
            LogUtil.debugTagged(
                AppConfigSplashScreen::class.java.simpleName,
                "Up-dation failed"
            )
        }
    }


}
