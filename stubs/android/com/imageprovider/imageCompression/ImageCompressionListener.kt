// Stands in for ImageCompressionListener of the com.imageprovider image-compression library (not served by any registry).
package com.imageprovider.imageCompression

interface ImageCompressionListener {
    fun onStart()
    fun onCompressed(filePath: String?)
}
