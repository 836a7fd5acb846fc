// Stands in for DialogResponseInterface of the com.bhaskar.utils helper library (not served by any registry).
package com.bhaskar.utils

import android.app.Activity

interface DialogResponseInterface {
    fun doOnPositiveBtnClick(activity: Activity?)
    fun doOnNegativeBtnClick(activity: Activity?)
}
