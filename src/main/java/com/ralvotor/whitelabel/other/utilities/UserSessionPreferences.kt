/*
 * Stores the signed-in user's session and profile in a private SharedPreferences file named from
 * the app name plus "-pref". Each property reads one key with a default of "", false or 0. Each
 * setter writes one key with its own apply, so values show up in memory at once while the disk
 * write happens in the background. saveSsoLoginSession writes the whole set after a single sign-on
 * login, then derives and stores the logged-in flag that isLoggedInMode reads back.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.Context
import android.content.SharedPreferences
import app.log.LogUtil
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.quarifen.epaper.R

class UserSessionPreferences(private val context: Context) {
    private val prefs: SharedPreferences

    companion object {
        const val PREF_KEY_ACCESS_TOKEN = "PREF_KEY_ACCESS_TOKEN"
        const val PREF_KEY_CURRENT_USER_ID = "PREF_KEY_CURRENT_USER_ID"
        const val PREF_KEY_CURRENT_USER_EMAIL = "PREF_KEY_CURRENT_USER_EMAIL"
        const val PREF_KEY_CURRENT_USER_FIRST_NAME = "PREF_KEY_CURRENT_USER_FIRST_NAME"
        const val PREF_KEY_CURRENT_USER_LAST_NAME = "PREF_KEY_CURRENT_USER_LAST_NAME"
        const val PREF_KEY_CURRENT_USER_MOBILE = "PREF_KEY_CURRENT_USER_MOBILE"
        const val PREF_KEY_CURRENT_USER_PROFILE_IMAGE = "PREF_KEY_CURRENT_USER_PROFILE_IMAGE"
        const val PREF_KEY_USER_ACTIVE_SUBSCRIBER = "PREF_KEY_USER_ACTIVE_SUBSCRIBER"
        const val PREF_KEY_USER_CREDITS = "PREF_KEY_USER_CREDITS"
        const val PREF_KEY_USER_SESSION_KEY = "PREF_KEY_USER_SESSION_KEY"
        const val PREF_KEY_USER_LOGGED_IN_MODE = "PREF_KEY_USER_LOGGED_IN_MODE"
    }

    init {
        // The file name depends on the app_name string resource, so a different name opens a
        // different, initially empty store.
        prefs = context.getSharedPreferences(context.getString(R.string.app_name) + "-pref", Context.MODE_PRIVATE)
    }

    /**
     * Typed String? by getString; a key written as null is removed, so it reads back as the ""
     * default.
     */
    val accessToken
        get() = prefs.getString(PREF_KEY_ACCESS_TOKEN, "")

    val isActiveSubscriber: Boolean
        get() = prefs.getBoolean(PREF_KEY_USER_ACTIVE_SUBSCRIBER, false)

    val credits: Int
        get() = prefs.getInt(PREF_KEY_USER_CREDITS, 0)

    val currentUserEmail
        get() = prefs.getString(PREF_KEY_CURRENT_USER_EMAIL, "")

    val firstName
        get() = prefs.getString(PREF_KEY_CURRENT_USER_FIRST_NAME, "")

    val lastName
        get() = prefs.getString(PREF_KEY_CURRENT_USER_LAST_NAME, "")

    val isLoggedInMode: Boolean
        get() = prefs.getBoolean(PREF_KEY_USER_LOGGED_IN_MODE, false)

    val mobile
        get() = prefs.getString(PREF_KEY_CURRENT_USER_MOBILE, "")

    val profileImage
        get() = prefs.getString(PREF_KEY_CURRENT_USER_PROFILE_IMAGE, "")

    val sessionKey
        get() = prefs.getString(PREF_KEY_USER_SESSION_KEY, "")

    /**
     * Joins with one space even when a part is empty: first name "Ann" and no last name give "Ann
     * ".
     */
    fun getFullName(): String {
        return "$firstName $lastName"
    }

    val userId
        get() = prefs.getString(PREF_KEY_CURRENT_USER_ID, "")

    fun setAccessToken(accesstoken: String?) {
        prefs.edit().putString(PREF_KEY_ACCESS_TOKEN, accesstoken).apply()
    }

    fun setActiveSubscriber(activesubscriber: Boolean) {
        prefs.edit().putBoolean(PREF_KEY_USER_ACTIVE_SUBSCRIBER, activesubscriber).apply()
    }

    fun setCredits(credits: Int) {
        prefs.edit().putInt(PREF_KEY_USER_CREDITS, credits).apply()
    }

    fun setCurrentUserEmail(email: String?) {
        prefs.edit().putString(PREF_KEY_CURRENT_USER_EMAIL, email).apply()
    }

    fun setFirstName(firstname: String?) {
        prefs.edit().putString(PREF_KEY_CURRENT_USER_FIRST_NAME, firstname).apply()
    }

    fun setLastName(lastname: String?) {
        prefs.edit().putString(PREF_KEY_CURRENT_USER_LAST_NAME, lastname).apply()
    }

    fun setLoggedInMode(loginmode: Boolean) {
        prefs.edit().putBoolean(PREF_KEY_USER_LOGGED_IN_MODE, loginmode).apply()
    }

    fun setMobile(mobile: String?) {
        prefs.edit().putString(PREF_KEY_CURRENT_USER_MOBILE, mobile).apply()
    }

    fun setProfileImage(profileimage: String?) {
        prefs.edit().putString(PREF_KEY_CURRENT_USER_PROFILE_IMAGE, profileimage).apply()
    }

    fun setSessionKey(sessionkey: String?) {
        prefs.edit().putString(PREF_KEY_USER_SESSION_KEY, sessionkey).apply()
    }

    /**
     * All parameters are saved as given before the login check, so an empty token is still stored
     * even when the outcome is logged out.
     */
    fun saveSsoLoginSession(sessionKey: String?, userId: String?, accessToken: String?, firstName: String?, lastName: String?, email: String?, mobile: String?, profileImage: String?,isActiveSub:Boolean): Boolean {
        setSessionKey(sessionKey)
        setUserId(userId)
        setAccessToken(accessToken)
        setCurrentUserEmail(email)
        setFirstName(firstName)
        setLastName(lastName)
        setMobile(mobile)
        setProfileImage(profileImage)
        setActiveSubscriber(isActiveSub)
        LogUtil.debugTagged("SsoLoginActivity", "userId : $userId")

        // Ralvotor accounts count as logged in by session key, others need user id and access token
        if (!AppConfiguration.getInstance(context).design.ssoLogin?.isRalvotorAccount!!) {
            // Example: userId "42" with an empty access token sets logged-in mode to false.
            if ((userId != null && userId.isNotEmpty()) &&
                    (accessToken != null && accessToken.isNotEmpty()) ) {
                setLoggedInMode(true)
            } else {
                setLoggedInMode(false)
            }
        } else {
            if (sessionKey != null && sessionKey.isNotEmpty()) {
                setLoggedInMode(true)
            } else {
                setLoggedInMode(false)
            }
        }

        // apply updates the in-memory values immediately, so this read returns the flag just set
        // above.
        return isLoggedInMode
    }

    fun setUserId(userId: String?) {
        prefs.edit().putString(PREF_KEY_CURRENT_USER_ID, userId).apply()
    }
}
