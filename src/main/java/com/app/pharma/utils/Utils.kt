/*
 * Answers whether the given activity currently holds one runtime permission, by comparing the
 * platform's permission check with PERMISSION_GRANTED.
 */
package com.app.pharma.utils

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object Utils {
    fun checkPermission(activity: Activity, permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
}
