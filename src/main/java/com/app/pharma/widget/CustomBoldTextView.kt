/*
 * Applies bold in init, after the superclass constructor has read the XML attributes, so the
 * typeface family those attributes set is kept and only the style changes.
 */
package com.app.pharma.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** TextView shown in bold. */
class CustomBoldTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        setTypeface(typeface, Typeface.BOLD)
    }
}
