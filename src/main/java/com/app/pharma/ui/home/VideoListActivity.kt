/*
 * Shows a screen whose toolbar title comes from the launching intent. Other screens open it
 * through the companion startActivity and pass an optional bundle. Those extras are read by
 * readDataFromBundle after the toolbar has been set up as the action bar.
 */
package com.app.pharma.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import com.app.pharma.pharmasapience.R
import com.app.pharma.ui.BaseActivity
import com.app.pharma.utils.BundleConstant

import kotlinx.android.synthetic.main.activity_video_list.*

class VideoListActivity : BaseActivity() {
   companion object {

        private val TAG = VideoListActivity::class.java.simpleName
        /**
         * Any bundle entries are copied into the intent extras, and a null bundle starts the
         * screen with no extras.
         */
        fun startActivity(context: Context, bundle: Bundle?) {
            val intent = Intent(context, VideoListActivity::class.java)
            bundle?.let {
                intent.putExtras(it)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_video_list)
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        initUI()
        readDataFromBundle()
    }


    private fun initUI() {

    }

    private fun readDataFromBundle() {
        val title = intent.getStringExtra(BundleConstant.KEY_TITLE)
        // A missing KEY_TITLE extra falls back to "Videos". Either way the text gets a leading
        // space, so "Stocks" shows as " Stocks".
        supportActionBar?.title = " ${title ?: "Videos"}"
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        item?.let {
            when (item.itemId) {
                android.R.id.home -> onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
