/*
 * Shows a paged rank list for one test, with the obtained and cutoff marks above it. onCreate sets
 * up the toolbar and list, then reads the test id, name and date from the intent and requests page
 * 1. A scroll listener asks for the next page once the last row is on screen, and the loading flag
 * keeps a second request from starting while one is pending. Each successful response fills the
 * header text and passes the cutoff and rows to the adapter.
 */
package com.app.pharma.ui.test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.pharma.adaptor.RankItemAdapter
import com.app.pharma.models.AllIndiaRankResponseModel
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.pharmasapience.R
import com.app.pharma.provider.ResultApiProvider
import com.app.pharma.ui.BaseActivity
import com.app.pharma.utils.BundleConstant
import com.app.pharma.widget.CustomBoldTextView
import com.bhaskar.utils.CommonUtils
import com.bhaskar.utils.EasyDialogUtils

class AllIndiaRankActivity : BaseActivity() {

    /**
     * Scratch values refreshed on each downward scroll and used only for the end-of-list test.
     */
    var pastVisiblesItems: Int = 0
    var visibleItemCount: Int = 0
    var totalItemCount: Int = 0

    private var mTestId: String? = null
    /**
     * Sent to the server as a string; starts at 1 and is raised by one before each
     * scroll-triggered request.
     */
    private var mPageNo = 1
    private var mRankItemAdapter: RankItemAdapter? = null
    /**
     * True while another page may be requested. It is cleared when a scroll request starts and set
     * again only after a page with rows arrives, so an empty page or a failed call stops further
     * loading.
     */
    private var loading: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_all_india_rank)
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        initUI()
        // Runs after initUI so that the first response finds mRankItemAdapter already created.
        readDataFromBundle()
    }

    private fun readDataFromBundle() {
        mTestId = intent.getStringExtra(BundleConstant.KEY_TEST_ID)
        val testName = intent.getStringExtra(BundleConstant.KEY_TEST_NAME)
        // Converts the intent's full timestamp into day, short month and year for the header.
        val testDate = CommonUtils.changeDatetimeFormat(
            intent.getStringExtra(BundleConstant.KEY_TEST_DATE),
            "yyyy-MM-dd HH:mm:ss", "dd, MMM yyyy"
        )
        // A missing name or date shows as empty text inside the "name - [date]" pattern.
        findViewById<CustomBoldTextView>(R.id.tvTestName).text = "${testName ?: ""} - [${testDate ?: ""}]"
        getAllIndiaRankData(mTestId, mPageNo.toString())
    }

    private fun initUI() {
        supportActionBar?.title = " ${getString(R.string.all_india_rank)}"
        val layoutManager = LinearLayoutManager(mBaseActivity)
        findViewById<RecyclerView>(R.id.rvItems).layoutManager = layoutManager
        mRankItemAdapter = RankItemAdapter(mBaseActivity)
        findViewById<RecyclerView>(R.id.rvItems).adapter = mRankItemAdapter

        // Load the next page once the list is scrolled to its end
        findViewById<RecyclerView>(R.id.rvItems).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls count, so layout passes with dy of 0 and upward scrolls
                // never load a page.
                if (dy > 0) {
                    visibleItemCount = layoutManager.childCount
                    totalItemCount = layoutManager.itemCount
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()
                    if (loading) {
                        // Example: with 10 rows, 6 visible and the first visible at position 4, 4
                        // + 6 >= 10, so page 2 is requested.
                        if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                            loading = false
                            mPageNo++
                            getAllIndiaRankData(mTestId, mPageNo.toString())
                        }
                    }
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getAllIndiaRankData(
        testID: String?,
        pageNo: String
    ) {
        ResultApiProvider(mBaseActivity).getAllIndiaRank(
            testID,
            pageNo,
            object : RetroApiListener<AllIndiaRankResponseModel> {
                override fun onApiSuccess(response: AllIndiaRankResponseModel) {
                    // A false status shows the server's errors in a dialog; a null data block
                    // leaves the screen unchanged.
                    if (response.status) {
                        val data = response.data
                        if (data != null) {
                            val mark_obtained = data.mark_obtained
                            val test_cutoff = data.test_cutoff
                            findViewById<CustomBoldTextView>(R.id.tvTotalMarks).text =
                                "Total Marks: $mark_obtained"
                            findViewById<CustomBoldTextView>(R.id.tvCuttOff).text =
                                "Cutoff Marks: $test_cutoff"
                            // The cutoff is also handed to the adapter before the rows are set.
                            mRankItemAdapter?.setTotalAndCuttoff(test_cutoff)
                            val resultList = data.resultList
                            // A null or empty page leaves loading false, so the list stops paging
                            // after its last page.
                            if (!resultList.isNullOrEmpty()) {
                                mRankItemAdapter?.setData(resultList)
                                loading = true
                            }
                        }
                    } else {
                        EasyDialogUtils.showInfoDialog(mBaseActivity, "${response.errors}")
                    }
                }

                override fun onApiFailed(errorMsg: String) {
                    // Failures are only logged, and no message is shown to the user.
                    Log.e(TAG, "getAllIndiaRankData() $errorMsg")
                }
            })
    }

    companion object {
        private val TAG = AllIndiaRankActivity::class.java.simpleName

        /**
         * Extras are copied only when a bundle is given; readDataFromBundle expects the test id,
         * name and date keys.
         */
        fun startActivity(context: Context, bundle: Bundle?) {
            val intent = Intent(context, AllIndiaRankActivity::class.java)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }

}
