// Stands in for TransAviLoader of the com.bhaskar.utils helper library (not served by any registry):
// a modal dialog holding a spinning ProgressBar on a transparent window.
package com.bhaskar.utils

import android.app.Activity
import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

class TransAviLoader(activity: Activity, cancelable: Boolean) : Dialog(activity) {

    private val progressBar = ProgressBar(activity)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(progressBar)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(cancelable)
    }

    fun setLoaderColor(color: Int) {
        progressBar.indeterminateTintList = ColorStateList.valueOf(color)
    }
}
