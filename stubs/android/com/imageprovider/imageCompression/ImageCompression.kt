// Stands in for ImageCompression of the com.imageprovider image-compression library (not served by any registry).
// Runs synchronously: decodes the image scaled down to at most MAX_SIDE px per side, writes it as a
// JPEG in the cache folder and reports that file's path (null when the image cannot be read or written).
package com.imageprovider.imageCompression

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

class ImageCompression(
    private val context: Context,
    private val path: String,
    private val listener: ImageCompressionListener
) {

    fun execute() {
        listener.onStart()
        listener.onCompressed(compress())
    }

    private fun compress(): String? = try {
        if (!File(path).isFile) throw Exception("No image at $path")
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
        if (bitmap == null) {
            null
        } else {
            val out = File(context.cacheDir, "compressed_" + System.currentTimeMillis() + ".jpg")
            FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            bitmap.recycle()
            out.absolutePath
        }
    } catch (e: Exception) {
        null
    }

    companion object {
        private const val MAX_SIDE = 1024
    }
}
