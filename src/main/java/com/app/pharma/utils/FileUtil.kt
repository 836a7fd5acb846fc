/*
 * Reads a whole asset file into a UTF-8 string, using a buffer sized by the stream's available()
 * count. A null context returns null, and an asset that cannot be opened raises IOException.
 */
package com.app.pharma.utils

import com.app.pharma.ui.BaseActivity
import java.io.IOException

class FileUtil {
    companion object {
        @Throws(IOException::class)
        fun AssetJSONFile(filename: String, context: BaseActivity?): String? {
            var json: String? = null
            context?.assets?.apply {
                val inputstream = open(filename)
                val size = inputstream.available()
                val buffer = ByteArray(size)
                inputstream.read(buffer)
                inputstream.close()
                json = String(buffer, Charsets.UTF_8)
            }

            return json
        }


    }
}
