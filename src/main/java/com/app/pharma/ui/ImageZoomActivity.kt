/*
 * Shows one image, addressed by a URL taken from the launch extras, under a toolbar with an up
 * arrow. readDataFromBundle runs at the end of onCreate, after setContentView, because it needs
 * ivImage from the inflated layout.
 */
package com.app.pharma.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import com.app.pharma.pharmasapience.R
import com.app.pharma.utils.BundleConstant
import com.app.pharma.utils.ImageUtil
import kotlinx.android.synthetic.main.activity_image_zoom.*

class ImageZoomActivity : BaseActivity() {
    companion object {
        private val TAG = ImageZoomActivity::class.java.simpleName
        fun startActivity(context : Context, bundle: Bundle?) {
            val intent = Intent(context, ImageZoomActivity::class.java)
            bundle?.let {
                intent.putExtras(it)
            }
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_zoom)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        readDataFromBundle()
    }

    // A missing or empty URL closes the activity at once, since TextUtils.isEmpty is also true for
    // null. Otherwise ImageUtil.loadImage gets the URL, the view and a mipmap resource.
    private fun readDataFromBundle() {
        val imageUrl = intent.getStringExtra(BundleConstant.KEY_IMAGE_URL)
        if(!TextUtils.isEmpty(imageUrl)) {
            ImageUtil.loadImage(imageUrl, ivImage, R.mipmap.ic_no_image)
        } else {
            finish()
        }
    }

    // Up acts as back, and super still handles the item afterwards.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId) {
            android.R.id.home -> {
               onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
