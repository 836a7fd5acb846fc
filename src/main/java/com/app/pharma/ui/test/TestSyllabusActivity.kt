/*
 * Shows a test's name and its syllabus as an HTML page, with an up arrow in the toolbar. onCreate
 * sets the layout and toolbar, then readDataFromBundle reads the name and syllabus from the
 * launching intent's extras. It wraps the syllabus in a styled page and loads that page into the
 * WebView. Callers open the screen through the companion startActivity and pass those extras in a
 * bundle.
 */
package com.app.pharma.ui.test

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView

import com.app.pharma.pharmasapience.R
import com.app.pharma.ui.BaseActivity
import com.app.pharma.utils.BundleConstant
import com.app.pharma.widget.CustomBoldTextView

class TestSyllabusActivity : BaseActivity() {
    /**
     * Page template with a single %s slot for the syllabus markup; the body uses the Lato font
     * from the app's assets, at medium size and justified.
     */
    private val htmlText = "<html>\n" +
            "<head>\n" +
            "<style type=\"text/css\">\n" +
            "@font-face {\n" +
            "    font-family: MyFont;\n" +
            "    src: url(\"file:///android_asset/fonts/Lato_Regular.ttf\")\n" +
            "}\n" +
            "body {\n" +
            "    font-family: MyFont;\n" +
            "    font-size: medium;\n" +
            "    text-align: justify;\n" +
            "}\n" +
            "</style>\n" +
            "</head>\n" +
            "<body>\n" +
            "%s" +
            "</body>\n" +
            "</html>"


    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_syllabus)
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        initUI()
        readDataFromBundle()
    }

    private fun readDataFromBundle() {
        val testId = intent.getStringExtra(BundleConstant.KEY_TEST_ID)
        val testName = intent.getStringExtra(BundleConstant.KEY_TEST_NAME)
        val syllabus = intent.getStringExtra(BundleConstant.KEY_TEST_SYLLABUS)

        this.findViewById<CustomBoldTextView>(R.id.tvTestName).text = testName?:""

        // The syllabus is a format argument, not the format string, so any % signs in it stay
        // literal; a missing syllabus fills the slot with an empty string, leaving an empty body.
        val htmlQuestion: String = String.format(htmlText, syllabus?:"")
        this.findViewById<WebView>(R.id.webview).settings.javaScriptEnabled
        this.findViewById<WebView>(R.id.webview).settings.builtInZoomControls = false
        // The page is given as text/html in UTF-8, with no base URL and no history URL.
        this.findViewById<WebView>(R.id.webview).loadDataWithBaseURL(null, htmlQuestion, "text/html", "UTF-8", null)
    }

    private fun initUI() {
        // The title is the string resource with one space put in front of it.
        supportActionBar?.title = " " + getString(R.string.title_test_syllabus)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's up arrow (home) acts like the back button, and the event still goes on to
        // the superclass.
        if (item != null && item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private val TAG = TestSyllabusActivity::class.java.simpleName
        /**
         * startActivity
         * @param context Activity
         * @param bundle Bundle?
         */
        fun startActivity(context: Activity, bundle: Bundle?) {
            val intent = Intent(context, TestSyllabusActivity::class.java)
            // With a null bundle the screen opens with no extras, so the test name shows empty and
            // the page body is empty.
            bundle?.let {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }
}
