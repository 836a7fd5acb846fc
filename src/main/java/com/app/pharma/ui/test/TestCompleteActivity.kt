/*
 * Shows a completion screen after a test and hands off to the result screen when the user leaves.
 * onCreate copies the test name, the id and a parcelable result from the intent into fields, sets
 * the toolbar title, and wires the close text to onBackPressed. The toolbar arrow, the close text
 * and system back all go through onBackPressed. It repacks the three fields into a Bundle, starts
 * TestResultActivity, and then finishes this activity.
 */
package com.app.pharma.ui.test

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import com.app.pharma.models.ResultResponseModel
import com.app.pharma.pharmasapience.R
import com.app.pharma.ui.BaseActivity
import com.app.pharma.utils.BundleConstant

import kotlinx.android.synthetic.main.activity_test_complete.*

class TestCompleteActivity : BaseActivity() {

    // Null when the intent carries no result, and it is passed on as null.
    private var results: ResultResponseModel.Result? = null

    private var testId: String? = null

    private var testName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_test_complete)
        super.onCreate(savedInstanceState)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        testName = intent.getStringExtra(BundleConstant.KEY_TEST_NAME)
        testId = intent.getStringExtra(BundleConstant.KEY_TEST_ID)
        results = intent.getParcelableExtra(BundleConstant.KEY_TEST_RESULT)

        // A missing test name falls back to the test_completed string resource.
        supportActionBar?.title = " ${testName ?: getString(R.string.test_completed)}"

        tvClose.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> this.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    // Leaving this screen always opens the result screen
    override fun onBackPressed() {
        val bundle = Bundle()
        bundle.putString(BundleConstant.KEY_TEST_NAME, testName)
        bundle.putString(BundleConstant.KEY_TEST_ID, testId)
        bundle.putParcelable(BundleConstant.KEY_TEST_RESULT, results)
        TestResultActivity.startActivity(getMBaseActivity(), bundle)
        // Finishing removes this screen from the back stack, so going back from the result screen
        // does not return here.
        finish()
    }

    companion object {
        private val TAG = TestCompleteActivity::class.java.simpleName

        /**
         * The flag becomes the request code that the caller's onActivityResult receives when this
         * screen closes.
         */
        fun startActivity(context: Activity, bundle: Bundle?, flag: Int) {
            val intent = Intent(context, TestCompleteActivity::class.java)
            bundle?.let {
                intent.putExtras(bundle)
            }
            context.startActivityForResult(intent, flag)
        }
    }

}
