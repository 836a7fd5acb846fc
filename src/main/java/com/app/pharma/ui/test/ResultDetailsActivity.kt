/*
 * Shows the questions of one test result as pages in a ViewPager, with previous and next buttons
 * and a "Question n/total" counter. onCreate runs initUI first, which builds an empty
 * QuestionResultAdaptor and wires up the pager and buttons. It then runs readDataFromBundle, which
 * sets the title and either fetches details for the result id or leaves the screen when there is
 * no id. On a successful response mQuestions is replaced and handed to the adapter. The page
 * listener and the buttons read mQuestions.size each time they fire, so they follow the loaded
 * list.
 */
package com.app.pharma.ui.test

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem

import androidx.viewpager.widget.ViewPager

import com.app.pharma.adaptor.QuestionResultAdaptor
import com.app.pharma.models.ResultDetailsResponseModel
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.pharmasapience.R
import com.app.pharma.provider.ResultApiProvider
import com.app.pharma.ui.BaseActivity
import com.app.pharma.utils.BundleConstant
import com.bhaskar.utils.EasyDialogUtils

import kotlinx.android.synthetic.main.activity_result_details.*

class ResultDetailsActivity : BaseActivity() {

    companion object {
        private val TAG = ResultDetailsActivity::class.java.simpleName
        /**
         * Extras in bundle are copied onto the Intent; callers must include KEY_RESULT_ID, or the
         * screen closes itself as soon as it is created.
         */
        fun startActivity(context: Activity, bundle: Bundle?) {
            context.startActivity(
                Intent(
                    context,
                    ResultDetailsActivity::class.java
                ).also {
                    if (bundle != null)
                        it.putExtras(bundle)
                })
        }
    }


    // Created in initUI before any data arrives, and filled later through setQuestions.
    private var mQuestionAdaptor: QuestionResultAdaptor? = null
    private var mResultId: String? = null
    private var mTestId: String? = null
    // Starts empty, so the counter and the next button see a size of 0 until the response replaces
    // this reference.
    private var mQuestions: List<ResultDetailsResponseModel.Data.QuestionListItem> =
        mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_result_details)
        super.onCreate(savedInstanceState)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // initUI must run first, because the fetch started here calls setQuestions on
        // mQuestionAdaptor through ?., and without the adapter the questions would never reach the
        // pager.
        initUI()
        readDataFromBundle()
    }

    private fun readDataFromBundle() {
        mTestId = intent.getStringExtra(BundleConstant.KEY_TEST_ID)
        mResultId = intent.getStringExtra(BundleConstant.KEY_RESULT_ID)
        val testName = intent.getStringExtra(BundleConstant.KEY_TEST_NAME)
        // A missing test name falls back to My Test, and the leading space is added in either
        // case.
        supportActionBar?.title = " " + (testName ?: "My Test")

        // Without a result id there is nothing to load, so the activity backs out through
        // onBackPressed.
        if (mResultId != null) {
            getResultDetails(mResultId!!)
        } else {
            onBackPressed()
        }
    }

    private fun initUI() {
        mQuestionAdaptor = QuestionResultAdaptor(mBaseActivity)
        vpQuestion.adapter = mQuestionAdaptor
        vpQuestion.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // position is zero-based; for example, the third page of 10 questions shows Question
            // 3/10.
            override fun onPageSelected(position: Int) {
                tvQuestionNo.text =
                    "Question ${position + 1}/${mQuestions.size}"
            }
        })

        btnPrevious.setOnClickListener {
            val current = vpQuestion.currentItem
            // The first page has no previous page, so a tap there does nothing.
            if (current > 0) {
                vpQuestion.setCurrentItem(current - 1, true)
            }
        }

        btnNext.setOnClickListener {
            val current = vpQuestion.currentItem
            // Moves ahead one page only while current is below the list size; with an empty list,
            // current 0 is not below 0, so nothing moves.
            if (current < mQuestions.size) {
                vpQuestion.setCurrentItem(current + 1, true)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            // The up arrow acts as back, and the event still goes on to the superclass.
            if (item.itemId == android.R.id.home) {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getResultDetails(resultId: String) {
        val resultApiProvider = ResultApiProvider(mBaseActivity)
        resultApiProvider.getResultDetails(resultId,
            object : RetroApiListener<ResultDetailsResponseModel> {
                override fun onApiSuccess(response: ResultDetailsResponseModel) {
                    if (response.status) {
                        // A null resultData or questionsList leaves the pager and the counter
                        // untouched.
                        response.resultData?.questionsList?.let { questionsList ->
                            mQuestions = questionsList
                            // Sets the counter directly for the page already showing, since no
                            // page change has happened yet; for example, 5 questions on page 0
                            // give Question 1/5.
                            tvQuestionNo.text =
                                "Question ${vpQuestion.currentItem + 1}/${mQuestions.size}"

                            mQuestionAdaptor?.setQuestions(questionsList)
                        }

                    } else {
                        // The errors value is shown through string interpolation, and the pager
                        // stays empty.
                        EasyDialogUtils.showInfoDialog(mBaseActivity, "${response.errors}")
                    }
                }

                // A failed call is only logged, so the pager stays empty and the counter keeps
                // whatever text it had.
                override fun onApiFailed(errorMsg: String) {
                    Log.e(TAG, "getResultDetails() $errorMsg")
                }
            })
    }

}
