/*
 * Shows an about page as HTML in a web view. onCreate sets up the toolbar and the web view, then
 * getAboutUs asks OtherApiProvider for the content. The listener callback either renders that
 * content or reports the server's errors. The toolbar's up arrow is routed to onBackPressed.
 */
package com.app.pharma.ui.other

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem

import com.app.pharma.models.AboutUsResponseModel
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.pharmasapience.R
import com.app.pharma.provider.OtherApiProvider
import com.app.pharma.ui.BaseActivity
import com.bhaskar.utils.EasyDialogUtils

import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseActivity() {

    companion object {

        private val TAG = AboutUsActivity::class.java.simpleName
        fun startActivity(context: Activity, bundle: Bundle?) {
            val intent = Intent(context, AboutUsActivity::class.java)
            bundle?.let {
                intent.putExtras(it)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_about_us)
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        initUI()
        getAboutUs()
    }

    private fun initUI() {
        supportActionBar?.title = " ${getString(R.string.menu_about)}"

        // JavaScript is switched on so scripts in the fetched HTML can run, while the built-in
        // zoom controls stay off.
        webview.settings.javaScriptEnabled = true
        webview.settings.setBuiltInZoomControls(false)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        item?.let {
            when (item.itemId) {
                android.R.id.home -> onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getAboutUs() {
        // Only a success response with status true changes the web view, and a null aboutAsData
        // renders an empty page. When status is false, the errors appear in an info dialog. A
        // transport failure is only logged, which leaves the page blank.
        OtherApiProvider(mBaseActivity).getAboutUs(object : RetroApiListener<AboutUsResponseModel> {
            override fun onApiSuccess(response: AboutUsResponseModel) {
                response.let {
                    if (it.status) {
                        // With a null base URL, relative links and resources in the HTML have no
                        // base to resolve against.
                        webview.loadDataWithBaseURL(null, it.aboutAsData ?: "", "text/html", "UTF-8", null);
                    } else {
                        EasyDialogUtils.showInfoDialog(mBaseActivity, it.errors.toString())
                    }
                }
            }

            override fun onApiFailed(errorMsg: String) {
                Log.e(TAG, "getAboutUs() $errorMsg")
            }

        })
    }
}
