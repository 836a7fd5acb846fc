/*
 * Shows a summary of one finished test: question counts, score, duration and two pie charts, plus
 * links to the detailed answer sheet and to the all-India rank. The data comes from the launching
 * intent. A parcelled result is shown at once; otherwise the test id is used to fetch the user's
 * results from the server, and the entry with that id is picked. mresult is the shared state:
 * setData stores it and both link handlers read it at tap time. The links therefore do nothing
 * until a result is loaded, and they open their screens only when its publish flag is "1".
 */
package com.app.pharma.ui.test

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat

import com.app.pharma.models.ResultResponseModel
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.pharmasapience.R
import com.app.pharma.provider.ResultApiProvider
import com.app.pharma.ui.BaseActivity
import com.app.pharma.utils.BundleConstant
import com.bhaskar.utils.CommonUtils
import com.bhaskar.utils.EasyDialogUtils

import kotlinx.android.synthetic.main.activity_test_result.*

import org.eazegraph.lib.models.PieModel

class TestResultActivity : BaseActivity() {
    private var mTestName: String? = null
    private var mTestId: String? = null
    /**
     * Result being displayed. It is null until the intent supplies one or the fetch finds a match,
     * and while it is null both link taps are ignored.
     */
    private var mresult: ResultResponseModel.Result? = null

    companion object {
        private val TAG = TestResultActivity::class.java.simpleName
        /**
         * Launches this screen. The bundle is optional and, when given, should carry the test name
         * plus either a parcelled result or a test id.
         */
        fun startActivity(context: Activity, bundle: Bundle?) {
            val mIntent = Intent(context, TestResultActivity::class.java)
            if (bundle != null)
                mIntent.putExtras(bundle)
            context.startActivity(mIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_test_result)
        super.onCreate(savedInstanceState)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // The listeners registered in initUI read mresult only when tapped, so registering them
        // before the data is loaded is fine.
        initUI()
        readDataFromBundle()
    }

    private fun readDataFromBundle() {
        mTestName = intent.getStringExtra(BundleConstant.KEY_TEST_NAME)
        mTestId = intent.getStringExtra(BundleConstant.KEY_TEST_ID)
        mresult = intent.getParcelableExtra(BundleConstant.KEY_TEST_RESULT)
        tvTestName.text = mTestName ?: ""

        // A parcelled result takes precedence and avoids the network call. With neither a result
        // nor an id, no data is filled in.
        if (mresult != null) {
            setData(mresult!!)
        } else if (mTestId != null) {
            getMyResult(mTestId!!)
        }
    }

    private fun initUI() {
        supportActionBar?.setTitle(" " + getString(R.string.test_result))
        tvYourResult.setOnClickListener {

            if (mresult != null) {
                // The publish flag is compared as the string "1"; any other value, including null,
                // shows the not-released dialog instead of the details.
                if (mresult!!.test_result_publish == "1") {
                    val bundle = Bundle()
                    bundle.putString(BundleConstant.KEY_TEST_ID, mTestId)
                    bundle.putString(BundleConstant.KEY_TEST_NAME, mTestName)
                    bundle.putString(BundleConstant.KEY_RESULT_ID, mresult!!.result_id)
                    ResultDetailsActivity.startActivity(mBaseActivity, bundle)
                } else {
                    EasyDialogUtils.showInfoDialog(mBaseActivity, getString(R.string.msg_the_results_have_not_been_released))
                }
            }
        }

        tvAllIndiaRank.setOnClickListener {
            if (mresult != null) {
                if (mresult!!.test_result_publish == "1") {
                    val bundle = Bundle()
                    bundle.putString(BundleConstant.KEY_TEST_ID, mTestId)
                    bundle.putString(BundleConstant.KEY_TEST_NAME, mTestName)
                    // The rank screen gets the raw server date string, not the reformatted one
                    // shown on this screen.
                    bundle.putString(BundleConstant.KEY_TEST_DATE, mresult?.dated)
                    AllIndiaRankActivity.startActivity(mBaseActivity, bundle)
                } else {
                    EasyDialogUtils.showInfoDialog(mBaseActivity, getString(R.string.msg_the_results_have_not_been_released))
                }
            }
        }

        val spanbTxt = SpannableString(getString(R.string.note_your_answer_sheet_for_this_test))
        // Only the first five characters are coloured red, so the note string must be at least
        // five characters long or setSpan throws.
        spanbTxt.setSpan(ForegroundColorSpan(ContextCompat.getColor(mBaseActivity, R.color.red)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvNote.text = spanbTxt
    }



    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            // The Up arrow behaves like back, and the call still falls through to super.
            android.R.id.home ->{
               onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getMyResult(testId: String) {
        ResultApiProvider(mBaseActivity).getResultByTestId(testId, object : RetroApiListener<ResultResponseModel> {
            override fun onApiSuccess(response: ResultResponseModel) {
                var isFound = false
                // A false status is treated the same as a missing list, which ends in the empty
                // view.
                val resultList = if (response.status) response.resultList else null
                if (resultList != null) {
                    for (result in resultList) {
                        // The list may hold results of other tests. The first entry whose test_id
                        // equals the requested id is shown and the rest are ignored.
                        if (testId == result.test_id) {
                            setData(result)
                            isFound = true
                            break
                        }
                    }
                }

                if (isFound) {
                    layoutMain.visibility = View.VISIBLE
                    tvEmpty.visibility = View.GONE
                } else {
                    layoutMain.visibility = View.GONE
                    tvEmpty.visibility = View.VISIBLE
                }
            }

            // On failure the error is only logged, and the user sees the empty view.
            override fun onApiFailed(errorMsg: String) {
                layoutMain.visibility = View.GONE
                tvEmpty.visibility = View.VISIBLE
                Log.e(TAG, "getMyResult() $errorMsg")
            }
        })
    }

    private fun setData(result: ResultResponseModel.Result) {
        layoutMain.visibility = View.VISIBLE
        tvEmpty.visibility = View.GONE
        mresult = result
        // Server dates arrive as "yyyy-MM-dd HH:mm:ss" and are shown as day, short month name and
        // year.
        val dateStr = CommonUtils.changeDatetimeFormat(result.dated, "yyyy-MM-dd HH:mm:ss", "dd, MMM yyyy")
        tvDate.text = "Test Date: $dateStr"
        tvTotalQuestion.text = "Total Question: ${result.total_question}"
        tvAttempt.text ="Total Attempt : ${result.attempt}"
        // The unattempted and right counts are derived. With total_question 50, attempt 40 and
        // wrong 10, this shows Not Attempt 10 and Right 30, and the pie charts below use the same
        // numbers.
        tvNotAttempt.text ="Not Attempt : ${result.total_question - result.attempt}"
        tvTotalAnswer.text ="Total Attempt : ${result.attempt}"
        tvRight.text ="Right : ${result.attempt - result.wrong}"
        tvWrong.text ="Wrong : ${result.wrong}"
        tvTotalScore.text ="${result.score}"
        val time=result.timeDuration
        // TextUtils.isEmpty is true for both null and an empty string, so either case shows NA.
        if (!TextUtils.isEmpty(time)){
            tvDuration.text = time+" Min"
        }else{
            tvDuration.text = "NA"
        }


        // The first chart splits all questions into attempted and unattempted; the second splits
        // attempted answers into right and wrong.
        mPieChartQuestion .addPieSlice(PieModel("Total Attempt", result.attempt.toFloat(),Color.parseColor("#2672FF")));
        mPieChartQuestion .addPieSlice(PieModel("Not Attempt", (result.total_question - result.attempt).toFloat(),Color.parseColor("#FFC021")));
        mPieChartQuestion.startAnimation();

        mPieChartAnswers .addPieSlice(PieModel("Right", (result.attempt - result.wrong).toFloat(),Color.parseColor("#03AA9D")));
        mPieChartAnswers .addPieSlice(PieModel("Wrong", (result.wrong).toFloat(),Color.parseColor("#F7410B")));
        mPieChartAnswers.startAnimation();

    }


}
