/*
 * Wraps one private SharedPreferences file named APP_SHARED_PREF and keeps the user model, device
 * token, API token and caller-keyed long times in it through SharedPrefUtil. The registration and
 * profile checks read the stored user model back on every call, so they reflect whatever
 * saveUserData wrote last.
 */
package com.app.pharma.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import com.app.pharma.models.UserDataModel
import com.bhaskar.utils.SharedPrefUtil

class AppSharedPref(context: Context) {
    private val KEY_APP_SHARED_PREF = "APP_SHARED_PREF"
    private val KEY_USER_DATA = "key_user_data"
    private val KEY_DEVICE_TOKEN = "key_device_token"
    private val KEY_API_TOKEN = "key_api_token"

    private val sp: SharedPreferences

    init {
        sp = context.getSharedPreferences(KEY_APP_SHARED_PREF, Context.MODE_PRIVATE)
    }

    fun saveUserData(userDataModel: UserDataModel) {
        SharedPrefUtil.addObjectInGsonString(
            sp,
            KEY_USER_DATA,
            userDataModel,
            UserDataModel::class.java
        )
    }

    fun getUserData(): UserDataModel? {
        return SharedPrefUtil.getObjectFromGsonString(sp, KEY_USER_DATA, UserDataModel::class.java)
    }

    fun saveDeviceToken(token: String?) {
        SharedPrefUtil.addString(sp, KEY_DEVICE_TOKEN, token)
    }

    fun getDeviceToken(): String? {
        return SharedPrefUtil.getString(sp, KEY_DEVICE_TOKEN, null)
    }
    fun saveApiToken(apiToken: String?) {
        SharedPrefUtil.addString(sp, KEY_API_TOKEN, apiToken)
    }

    fun getApiToken(): String? {
        return SharedPrefUtil.getString(sp, KEY_API_TOKEN, null)
    }



    /**
     * Empties the whole file, including both tokens and any keys written through setLapesedTime.
     */
    fun clearData() {
        SharedPrefUtil.clearSharedPreference(sp)
    }

    /**
     * True only when a user model is stored and its userId is non-empty; a missing model or a null
     * userId gives false.
     */
    fun isUserRegistered(): Boolean {
        return !TextUtils.isEmpty(getUserData()?.userId)
    }

    fun setLapesedTime(key: String, time: Long) {
        SharedPrefUtil.addLong(sp, key, time)
    }

    /**
     * Gives 0 for a key that was never set, so callers can read 0 as "no time recorded yet".
     */
    fun getLapesedTime(key: String): Long {
        return SharedPrefUtil.getLong(sp, key, 0L)
    }

    /**
     * All three of collage, city_center and state must be non-empty; with no stored user model
     * every check fails and the result is false.
     */
    fun isProfileCompleted(): Boolean {
        val userData = getUserData()
        return !TextUtils.isEmpty(userData?.collage)
                && !TextUtils.isEmpty(userData?.city_center)
                && !TextUtils.isEmpty(userData?.state)
    }


}
