// Stands in for CropImage of the Android Image Cropper library (com.theartofdev.edmodo.cropper, not
// served by any registry). start() opens CropImageActivity, which returns the picked image uncropped.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.net.Uri

object CropImage {
    const val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203
    const val CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204
    internal const val EXTRA_URI = "CROP_IMAGE_EXTRA_RESULT_URI"
    internal const val EXTRA_ERROR = "CROP_IMAGE_EXTRA_RESULT_ERROR"

    fun activity(): ActivityBuilder = ActivityBuilder()

    /** Never null: without a uri getUri() is Uri.EMPTY; without an error getError() says so. */
    fun getActivityResult(data: Intent?): ActivityResult = ActivityResult(
        data?.getParcelableExtra<Uri>(EXTRA_URI) ?: Uri.EMPTY,
        data?.getSerializableExtra(EXTRA_ERROR) as? Exception ?: Exception("No image")
    )

    class ActivityBuilder {
        fun setGuidelines(guidelines: CropImageView.Guidelines): ActivityBuilder = this

        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, CropImageActivity::class.java), CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        }
    }

    class ActivityResult(private val uri: Uri, private val error: Exception) {
        fun getUri(): Uri = uri
        fun getError(): Exception = error
    }
}
