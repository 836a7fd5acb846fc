// Stands in for EasyDialogUtils of the com.bhaskar.utils helper library (not served by any registry).
package com.bhaskar.utils

import android.app.Activity
import androidx.appcompat.app.AlertDialog

object EasyDialogUtils {

    fun showInfoDialog(activity: Activity, message: String) {
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    fun showInfoDialog(activity: Activity, title: String, message: String) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** Not cancelable: the listener runs when OK is pressed. */
    fun showOkDialog(activity: Activity, title: String, message: String, listener: DialogOkInterface) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener.doOnOkBtnClick(activity) }
            .show()
    }

    fun showConfirmationDialog(
        activity: Activity, title: String, message: String, cancelable: Boolean, icon: Int,
        positiveText: String, negativeText: String, listener: DialogResponseInterface
    ) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setIcon(icon)
            .setPositiveButton(positiveText) { _, _ -> listener.doOnPositiveBtnClick(activity) }
            .setNegativeButton(negativeText) { _, _ -> listener.doOnNegativeBtnClick(activity) }
            .show()
    }
}
