/*
 * Shows a test's instructions in a WebView and starts the test only once the user profile is
 * complete. The TestModel from the intent is both rendered here and passed on to TestActivity.
 * Pressing start opens either the test or, after a dialog, the profile editor, and both are
 * launched for a result. onActivityResult uses the two request codes to tell them apart. A
 * successful test finishes this screen with RESULT_OK, and a successful profile update retries the
 * start.
 */
package com.app.pharma.ui.test

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import com.app.pharma.models.TestModel
import com.app.pharma.pharmasapience.R
import com.app.pharma.ui.BaseActivity
import com.app.pharma.ui.user.UpdateProfileActivity
import com.app.pharma.utils.BundleConstant
import com.bhaskar.utils.DialogOkInterface
import com.bhaskar.utils.EasyDialogUtils

import kotlinx.android.synthetic.main.activity_start_test.*

class TestStartActivity : BaseActivity() {
    // These request codes must differ so that onActivityResult can tell the test screen's result
    // from the profile screen's.
    private val FLAG_ACTIVITY_TEST: Int = 6220
    private val FLAG_ACTIVITY_PROFILE: Int = 6221

    private var mTestModel: TestModel? = null
    // HTML wrapper with one %s slot that String.format fills with the instructions. It loads a
    // font bundled in the app assets and justifies the body text.
    private val htmlText = "<html>\n<head>\n<style type=\"text/css\">\n@font-face {\n    font-family: MyFont;\n    src: url(\"file:///android_asset/fonts/Lato_Regular.ttf\")\n}\nbody {\n    font-family: MyFont;\n    font-size: medium;\n    text-align: justify;\n}\n</style>\n</head>\n<body>\n%s</body>\n</html>"

    companion object {
        private val TAG = TestStartActivity::class.java.simpleName

        /**
         * Launched for a result so the caller learns, through RESULT_OK, that the test was
         * completed.
         */
        fun startActivity(context: Activity,bundle: Bundle?, flag: Int) {
            val intent = Intent(context, TestStartActivity::class.java)
            if (bundle != null)
                intent.putExtras(bundle)
            context.startActivityForResult(intent, flag)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_start_test)
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        initUI()
        readDataFromBundle()
    }

    private fun readDataFromBundle() {
        mTestModel = intent.getParcelableExtra(BundleConstant.KEY_TEST_BEAN)
        if (mTestModel != null) {
            // Null instructions render an empty body. The instructions are inserted into the page
            // as raw HTML, not escaped.
            val summary = String.format(htmlText, mTestModel?.testInstructions ?: "")
            webview.settings.javaScriptEnabled
            webview.settings.builtInZoomControls = false
            webview?.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null)
        }

    }

    private fun initUI() {
        supportActionBar?.setTitle(" Test Instructions")

        tvStartTest.setOnClickListener {
            checkAndGo()
        }
    }

    private fun checkAndGo() {
        // With an incomplete profile the test never starts here. The dialog's OK opens the profile
        // editor, and a successful return re-enters this method.
        if (mAppSharedPref.isProfileCompleted()) {
            if (mTestModel != null) {
                val bundle = Bundle()
                bundle.putParcelable(BundleConstant.KEY_TEST_BEAN, mTestModel)
                TestActivity.startActivityForResult(mBaseActivity, bundle, FLAG_ACTIVITY_TEST)
            }
        } else {
            EasyDialogUtils.showOkDialog(mBaseActivity, getString(R.string.app_name), getString(R.string.msg_complete_profile), object : DialogOkInterface {
                override fun doOnOkBtnClick(activity: Activity) {
                    UpdateProfileActivity.startActivityForResult(mBaseActivity, null, FLAG_ACTIVITY_PROFILE)
                }

            })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            android.R.id.home ->{
                onBackPressed()
            }

        }
        return super.onOptionsItemSelected(item)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes success up to the screen that opened this one and closes this screen, so the user
        // does not land back on the instructions after finishing.
        if (requestCode == FLAG_ACTIVITY_TEST && Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK)
            onBackPressed()
        } else if (requestCode == FLAG_ACTIVITY_PROFILE && Activity.RESULT_OK == resultCode) {
            // Checks the profile again rather than starting directly, so a profile that is still
            // incomplete brings the dialog back.
            checkAndGo()
        }
    }
}
