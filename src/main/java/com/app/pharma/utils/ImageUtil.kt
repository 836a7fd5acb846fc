package com.app.pharma.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import java.io.File

object ImageUtil {
    /**
     * Loads an http(s) URL or a local file path into the view with Glide. A null view or path
     * loads nothing but the placeholder, if one is given (0 means none).
     */
    fun loadImage(path: String?, imageView: ImageView?, placeholder: Int = 0) {
        if (imageView == null) return
        val source: Any? = when {
            path.isNullOrEmpty() -> null
            path.startsWith("http://") || path.startsWith("https://") -> path
            else -> File(path)
        }
        val request = Glide.with(imageView).load(source)
        if (placeholder != 0) {
            request.placeholder(placeholder).error(placeholder).into(imageView)
        } else {
            request.into(imageView)
        }
    }
}
