/*
 * Lists the available tests of one category and routes each tap to starting the test, viewing its
 * result or reading its syllabus. onCreate sets up a vertical list, reads the category id and name
 * from the intent, and requests the tests. A successful response stores the server date in
 * mServerDate and fills the adapter. A test tap opens TestStartActivity for a result only when the
 * test's publish date is not after that stored server date; otherwise it shows the publish date in
 * a dialog. When that activity returns RESULT_OK, the list is fetched again.
 */
package com.app.pharma.ui.test

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager

import com.app.pharma.adaptor.TestListItemAdapter
import com.app.pharma.models.TestModel
import com.app.pharma.models.TestResponseModel
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.pharmasapience.R
import com.app.pharma.provider.PackageApiProvider
import com.app.pharma.ui.BaseActivity
import com.app.pharma.utils.BundleConstant
import com.bhaskar.utils.CommonUtils
import com.bhaskar.utils.EasyDialogUtils

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_test_list.*

class TestListActivity : BaseActivity(), TestListItemAdapter.TestItemClickListener {
    // Kept so that onActivityResult can refetch the same category.
    private var mCatId: String? = null
    // Null until the first successful response. While it is null, isDateEqualOrLower returns
    // false, so every test tap shows the "available at" dialog.
    private var mServerDate: String? = null
    // The request code that links the TestStartActivity launch to the check in onActivityResult.
    private val FLAG_ACTIVITY_TEST_INSTRUCT = 6222

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_test_list)
        super.onCreate(savedInstanceState)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        initUI()
        readDataFromBundle()
    }

    private fun readDataFromBundle() {

        mCatId = intent.getStringExtra(BundleConstant.KEY_TEST_CAT_ID)
        val catName = intent.getStringExtra(BundleConstant.KEY_TEST_CAT_NAME)

        supportActionBar?.title = " ${catName ?: "My Test"}"

        getAvailableTest(mCatId)

    }

    private fun initUI() {
        rvItems.layoutManager = LinearLayoutManager(getMBaseActivity())
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when (item?.itemId) {
            android.R.id.home -> this.onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onTestItemClick(testItem: TestModel) {
        // The check compares against the server's time, not the device clock. A test published one
        // minute after the server time fails it and shows the dialog, while one published at
        // exactly the server time opens.
        if (isDateEqualOrLower(mServerDate, testItem.test_publishdata)) {
            val bundle = Bundle()
            bundle.putParcelable(BundleConstant.KEY_TEST_BEAN, testItem)
            TestStartActivity.startActivity(
                getMBaseActivity(),
                bundle,
                FLAG_ACTIVITY_TEST_INSTRUCT
            )
        } else {
            // Converts the publish time from "yyyy-MM-dd HH:mm:ss" to the shorter "dd MMM, yyyy"
            // form for the message.
            val date = CommonUtils.changeDatetimeFormat(
                testItem.test_publishdata,
                "yyyy-MM-dd HH:mm:ss", "dd MMM, yyyy"
            )
            val msg = "Test will be available at $date"
            EasyDialogUtils.showInfoDialog(getMBaseActivity(), msg)
        }
    }

    // Only the name and id are passed here, with no result parcel, whereas TestCompleteActivity
    // sends all three.
    override fun onTestResultClick(testItem: TestModel) {
        val bundle = Bundle()
        bundle.putString(BundleConstant.KEY_TEST_NAME, testItem.testName)
        bundle.putString(BundleConstant.KEY_TEST_ID, testItem.testId)
        TestResultActivity.startActivity(getMBaseActivity(), bundle)
    }

    override fun onTestSyllabusClick(testItem: TestModel) {
        val bundle = Bundle()
        bundle.putString(BundleConstant.KEY_TEST_NAME, testItem.testName)
        bundle.putString(BundleConstant.KEY_TEST_ID, testItem.testId)
        bundle.putString(BundleConstant.KEY_TEST_SYLLABUS, testItem.syllabusDtls)
        TestSyllabusActivity.startActivity(getMBaseActivity(), bundle)
    }

    private fun getAvailableTest(catId: String?) {
        PackageApiProvider(getMBaseActivity()).getAvailableTest(catId, object :
            RetroApiListener<TestResponseModel> {
            override fun onApiSuccess(response: TestResponseModel) {
                if (response.status) {

                    // Overwritten on every successful fetch, including the refetch after a test
                    // finishes.
                    mServerDate = response.serverDate

                    val availTestList = response.availableTestList
                    // An empty or null list leaves any adapter set earlier in place.
                    if (!availTestList.isNullOrEmpty()) {
                        rvItems.adapter = TestListItemAdapter(
                            getMBaseActivity(),
                            this@TestListActivity, availTestList
                        )
                    }
                } else {
                    EasyDialogUtils.showInfoDialog(getMBaseActivity(), "${response.errors}")
                }
            }

            override fun onApiFailed(errorMsg: String) {
                Log.e(TAG, "getAvailableTest() " + errorMsg)
            }
        })
    }


    // True when the publish date is not after the server date
    private fun isDateEqualOrLower(currentDateStr: String?, publishDateStr: String?): Boolean {
        return try {
            if (!TextUtils.isEmpty(currentDateStr) && !TextUtils.isEmpty(publishDateStr)) {
                // Both strings must match this pattern exactly. A parse failure throws, and the
                // catch below turns it into false.
                val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val currentDate = formatter.parse(currentDateStr)
                val publishDate = formatter.parse(publishDateStr)
                // Equality is included so that a test whose publish time equals the server time
                // counts as available.
                publishDate.before(currentDate) || publishDate == currentDate
            } else {
                false
            }
        } catch (e: Exception) {
            // Any exception is logged and treated as "not yet available".
            Log.e(TAG, e.message.toString())
            false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled results are ignored, so the list is reloaded only
        // after a RESULT_OK from the test flow.
        if (requestCode == FLAG_ACTIVITY_TEST_INSTRUCT &&
            resultCode == Activity.RESULT_OK
        ) {
            getAvailableTest(mCatId)
        }
    }

    companion object {
        private val TAG = TestListActivity::class.java.simpleName

        /**
         * Takes a Context rather than an Activity. A null bundle starts the screen with no
         * category, so the title becomes "My Test" and the fetch gets a null id.
         */
        fun startActivity(context: Context, bundle: Bundle?) {
            val intent = Intent(context, TestListActivity::class.java)
            bundle?.let {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }
}
