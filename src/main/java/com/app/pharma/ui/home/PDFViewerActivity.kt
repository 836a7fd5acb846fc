/*
 * Displays a document inside a WebView, taking its title and location from the launching intent.
 * onCreate runs initUI before readDataFromBundle, so JavaScript and built-in zoom are already
 * enabled when the path is loaded.
 */
package com.app.pharma.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.app.pharma.pharmasapience.R
import com.app.pharma.ui.BaseActivity
import com.app.pharma.utils.BundleConstant
import kotlinx.android.synthetic.main.activity_pdf_viewer.*

class PDFViewerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_pdf_viewer)
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        initUI()
        readDataFromBundle()
    }

    private fun readDataFromBundle() {
        val title = intent.getStringExtra(BundleConstant.KEY_DOC_TITLE)
        val path = intent.getStringExtra(BundleConstant.KEY_DOC_PATH)

        // Without a title the bar reads " Downloads".
        supportActionBar?.title = " ${title ?: "Downloads"}"
        // The path string is handed to the WebView as it is, with no check on its form.
        webView.loadUrl(path)
    }

    private fun initUI() {
        webView.settings.javaScriptEnabled = true
        webView.settings.builtInZoomControls = true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The Up arrow behaves like Back, then the call defers to the base class.
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private val TAG = PDFViewerActivity::class.java.simpleName

        /**
         * Callers put KEY_DOC_TITLE and KEY_DOC_PATH in the bundle; a null bundle starts the
         * screen with neither.
         */
        fun startActivity(context: Context, bundle: Bundle?) {
            val intent = Intent(context, PDFViewerActivity::class.java)
            bundle?.let { intent.putExtras(it) }
            context.startActivity(intent)
        }
    }
}
