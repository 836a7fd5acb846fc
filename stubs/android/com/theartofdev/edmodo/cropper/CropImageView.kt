// Stands in for CropImageView of the Android Image Cropper library (not served by any registry):
// only the Guidelines option the app passes; the stand-in draws no guidelines.
package com.theartofdev.edmodo.cropper

class CropImageView {
    enum class Guidelines { ON }
}
