/*
 * Shows a list of test results fetched through ResultApiProvider in a RecyclerView, with an
 * empty-state text when there is nothing to show. onCreate sets the layout and toolbar, initUI
 * gives the list a vertical layout manager, and getMyResult then asks the provider for data. On
 * success it switches the visibility of rvItems and tvEmpty and installs a ResultListItemAdapter
 * with this activity as its click listener. Tapping a row sends that row's test name and id in a
 * Bundle to TestResultActivity.
 */
package com.app.pharma.ui.test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.app.pharma.adaptor.ResultListItemAdapter
import com.app.pharma.models.ResultResponseModel
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.pharmasapience.R
import com.app.pharma.provider.ResultApiProvider
import com.app.pharma.ui.BaseActivity
import com.app.pharma.utils.BundleConstant
import com.bhaskar.utils.EasyDialogUtils

import kotlinx.android.synthetic.main.activity_myresult.*

class MyResultListActivity : BaseActivity(), ResultListItemAdapter.TestItemClickListener {

    companion object {
        private val TAG = MyResultListActivity::class.java.simpleName

        /**
         * Any extras in bundle are copied onto the Intent; a null bundle starts the screen with no
         * extras.
         */
        fun startActivity(context: Context, bundle: Bundle?) {
            context.startActivity(Intent(context, MyResultListActivity::class.java).also {
                if (bundle != null)
                    it.putExtras(bundle)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_myresult)
        super.onCreate(savedInstanceState)

        // The layout's toolbar becomes the action bar, so its up arrow reaches
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        initUI()
        // The fetch starts after initUI, so rvItems already has a layout manager when the callback
        // attaches the adapter.
        getMyResult()
    }

    private fun initUI() {
        supportActionBar?.title = " " + getString(R.string.my_result)
        rvItems.layoutManager = LinearLayoutManager(mBaseActivity)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            // The up arrow behaves like the back button, and the event is still passed on to the
            // superclass.
            if (item.itemId == android.R.id.home) {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Invoked through TestItemClickListener for a tapped row; only test_name and test_id are
    // forwarded to the next screen.
    override fun onTestResultClick(testItem: ResultResponseModel.Result) {
        TestResultActivity.startActivity(mBaseActivity, Bundle().apply {
            putString(BundleConstant.KEY_TEST_NAME, testItem.test_name)
            putString(BundleConstant.KEY_TEST_ID, testItem.test_id)
        })
    }

    private fun getMyResult() {
        val resultApiProvider = ResultApiProvider(mBaseActivity)
        resultApiProvider.getMyResult(object : RetroApiListener<ResultResponseModel> {
            override fun onApiSuccess(response: ResultResponseModel) {
                // There are three outcomes: a non-empty list shows the RecyclerView, an empty or
                // null list shows tvEmpty, and status false shows tvEmpty plus a dialog with the
                // errors text.
                if (response.status) {
                    if (!response.resultList.isNullOrEmpty()) {
                        tvEmpty.visibility = View.GONE
                        rvItems.visibility = View.VISIBLE

                        // The !! below cannot throw because isNullOrEmpty was just checked, and
                        // the adapter gets this activity as its TestItemClickListener.
                        rvItems.adapter =
                            ResultListItemAdapter(
                                mBaseActivity,
                                this@MyResultListActivity,
                                response.resultList!!
                            )
                    } else {
                        tvEmpty.visibility = View.VISIBLE
                        rvItems.visibility = View.GONE
                    }
                } else {
                    tvEmpty.visibility = View.VISIBLE
                    rvItems.visibility = View.GONE
                    // Whatever errors holds is turned into text by string interpolation, so a null
                    // value would appear as the word null.
                    EasyDialogUtils.showInfoDialog(mBaseActivity, "${response.errors}")
                }
            }

            // A failed call is only logged, so tvEmpty and rvItems keep whatever visibility they
            // already had and the user sees no message.
            override fun onApiFailed(errorMsg: String) {
                Log.e(TAG, "getMyResult() $errorMsg")
            }
        })
    }

}
