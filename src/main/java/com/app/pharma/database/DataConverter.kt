/*
 * Room type converters that store a Question's answers list as a JSON string and read it back.
 * Null passes straight through in both directions.
 */
package com.app.pharma.database

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class DataConverter {

    @TypeConverter
    fun fromOptionLangList(options: List<Options>?): String? {
        if (options == null) {
            return null
        }
        val gson = Gson()
        // The TypeToken keeps the element type, so Gson builds Options objects rather than generic
        // maps.
        val type = object : TypeToken<List<Options>>() {

        }.type
        return gson.toJson(options, type)
    }

    @TypeConverter
    fun toOptionLangList(options: String?): List<Options>? {
        if (options == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<List<Options>>() {

        }.type
        return gson.fromJson<List<Options>>(options, type)
    }
}
