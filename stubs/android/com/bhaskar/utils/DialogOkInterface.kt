// Stands in for DialogOkInterface of the com.bhaskar.utils helper library (not served by any registry).
package com.bhaskar.utils

import android.app.Activity

interface DialogOkInterface {
    fun doOnOkBtnClick(activity: Activity)
}
