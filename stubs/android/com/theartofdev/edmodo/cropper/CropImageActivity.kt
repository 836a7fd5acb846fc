// Stands in for CropImageActivity of the Android Image Cropper library (not served by any registry).
// Lets the user pick an image (ACTION_GET_CONTENT, image/*), copies it into the cache folder and
// returns that file's Uri uncropped: RESULT_OK with the Uri, RESULT_CANCELED when nothing was
// picked, or CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error.
package com.theartofdev.edmodo.cropper

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import java.io.File

class CropImageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            try {
                val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                startActivityForResult(pick, PICK_REQUEST)
            } catch (e: Exception) {
                fail(e)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != PICK_REQUEST) return
        val picked = data?.data
        if (resultCode != RESULT_OK || picked == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        try {
            val file = File(cacheDir, "picked_" + System.currentTimeMillis() + ".jpg")
            val input = contentResolver.openInputStream(picked) ?: throw Exception("Cannot read the image")
            input.use { inp -> file.outputStream().use { inp.copyTo(it) } }
            setResult(RESULT_OK, Intent().putExtra(CropImage.EXTRA_URI, Uri.fromFile(file)))
            finish()
        } catch (e: Exception) {
            fail(e)
        }
    }

    private fun fail(e: Exception) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, Intent().putExtra(CropImage.EXTRA_ERROR, e))
        finish()
    }

    companion object {
        private const val PICK_REQUEST = 1
    }
}
