// Stands in for SharedPrefUtil of the com.bhaskar.utils helper library (not served by any registry).
package com.bhaskar.utils

import android.content.SharedPreferences
import com.google.gson.Gson

object SharedPrefUtil {

    fun addString(sp: SharedPreferences, key: String, value: String?) {
        sp.edit().putString(key, value).apply()
    }

    fun getString(sp: SharedPreferences, key: String, defValue: String?): String? = sp.getString(key, defValue)

    fun addLong(sp: SharedPreferences, key: String, value: Long) {
        sp.edit().putLong(key, value).apply()
    }

    fun getLong(sp: SharedPreferences, key: String, defValue: Long): Long = sp.getLong(key, defValue)

    fun clearSharedPreference(sp: SharedPreferences) {
        sp.edit().clear().apply()
    }

    /** Stores the object as its Gson JSON string. */
    fun <T> addObjectInGsonString(sp: SharedPreferences, key: String, value: T, clazz: Class<T>) {
        addString(sp, key, Gson().toJson(value, clazz))
    }

    /** The stored object, or null when nothing is stored or the JSON does not parse. */
    fun <T> getObjectFromGsonString(sp: SharedPreferences, key: String, clazz: Class<T>): T? {
        val json = sp.getString(key, null) ?: return null
        return try {
            Gson().fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }
}
