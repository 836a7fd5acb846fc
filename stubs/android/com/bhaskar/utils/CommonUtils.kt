// Stands in for CommonUtils of the com.bhaskar.utils helper library (not served by any registry).
package com.bhaskar.utils

import android.content.Context
import android.net.ConnectivityManager
import java.text.SimpleDateFormat
import java.util.Locale

object CommonUtils {

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return cm?.activeNetworkInfo?.isConnected == true
    }

    /** Re-formats a date string; null when the value is null or does not match fromPattern. */
    fun changeDatetimeFormat(value: String?, fromPattern: String, toPattern: String): String? {
        if (value == null) return null
        return try {
            val date = SimpleDateFormat(fromPattern, Locale.getDefault()).parse(value) ?: return null
            SimpleDateFormat(toPattern, Locale.getDefault()).format(date)
        } catch (e: Exception) {
            null
        }
    }
}
