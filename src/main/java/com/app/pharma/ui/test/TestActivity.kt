/*
 * Runs a timed test: it fetches the test's questions from the server, stores them in the local
 * question repository, and shows them in a pager fed by observing that stored list. Page visits,
 * marks and cleared answers go back to storage through onQuestionUpdate. A countdown timer keeps
 * the remaining milliseconds in lapesedTime. onPause saves that value per test id in shared
 * preferences, and onResume restarts from it or from the server's test time in minutes. When time
 * runs out or the user confirms, submitExam builds a request from mQuestions; on success the
 * stored questions and saved time are cleared, the completion screen opens and this screen
 * finishes with RESULT_OK.
 */
package com.app.pharma.ui.test

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.pharma.adaptor.QuestionAdaptor
import com.app.pharma.adaptor.QuetionStatusItemAdapter
import com.app.pharma.database.Question
import com.app.pharma.database.QustionRepository
import com.app.pharma.models.QuestionResponseModel
import com.app.pharma.models.ResultResponseOnTestCompleteModel
import com.app.pharma.models.TestModel
import com.app.pharma.models.request_model.ExamSubmitRequestModel
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.pharmasapience.R
import com.app.pharma.provider.PackageApiProvider
import com.app.pharma.ui.BaseActivity
import com.app.pharma.utils.BundleConstant
import com.bhaskar.utils.DialogResponseInterface
import com.bhaskar.utils.EasyDialogUtils
import kotlinx.android.synthetic.main.activity_test.*
import java.util.concurrent.TimeUnit

class TestActivity : BaseActivity(),
    QuestionAdaptor.UpdateQuestionListner {
    companion object {
        val TAG: String = TestActivity::class.java.simpleName
        /**
         * Opens this screen for a result, so the caller learns through RESULT_OK that the test was
         * submitted. The bundle must carry the TestModel under BundleConstant.KEY_TEST_BEAN;
         * without it the screen backs out at once.
         */
        fun startActivityForResult(context: Activity, bundle: Bundle?, flag: Int) {
            val intent = Intent(context, TestActivity::class.java)
            bundle?.let {
                intent.putExtras(it)
            }
            context.startActivityForResult(intent, flag)
        }
    }

    /**
     * Request code for the completion screen; onActivityResult matches it to close this screen as
     * well.
     */
    private val FLAG_ACTIVITY_TEST_COMPLETE: Int = 62225
    var mQustionRepository: QustionRepository? = null
    /**
     * Test duration in minutes, as the string test_time from the question response. It stays null
     * until the questions load, so the first onResume can only start from a saved time.
     */
    var strTime: String? = null
    private var mTestModel: TestModel? = null
    private var mQuestions: List<Question> = mutableListOf<Question>()
    private var mQuestionAdaptor: QuestionAdaptor? = null
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Despite the name, this holds the remaining milliseconds from the last tick, not the elapsed
     * time. It is saved on pause and read by submitExam to work out the time taken.
     */
    private var lapesedTime: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_test)
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Created before initUI and readDataFromBundle, because both the adaptor's update callback
        // and the question load write through it.
        mQustionRepository = QustionRepository(getMBaseActivity())
        initUI()
        readDataFromBundle()
    }

    /**
     * With no test model there is no id to load questions for, so the screen goes back.
     */
    private fun readDataFromBundle() {
        mTestModel = intent.getParcelableExtra<TestModel>(BundleConstant.KEY_TEST_BEAN)

        val testName = mTestModel?.testName
        supportActionBar?.setTitle(" ${testName ?: "My Test"}")

        mTestModel?.let {
            getQuestionList(it.testId)
        } ?: run {
            onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // Resume from the saved remaining time, otherwise start from the full test time
            val testId = mTestModel?.testId
            if (!TextUtils.isEmpty(testId)) {
                // Saved remaining milliseconds for this test id; after a successful submission it
                // is stored as 0, which falls through to the full test time.
                lapesedTime = getMAppSharedPref().getLapesedTime(testId!!)
            }
            if (lapesedTime > 0) {
                startTimer(lapesedTime)
            } else if (!TextUtils.isEmpty(strTime)) {
                // Example: strTime "30" gives 30 * 60 * 1000 = 1,800,000 ms.
                val testTimeMillis = strTime!!.toLong() * 60 * 1000
                if (testTimeMillis > 0) {
                    startTimer(testTimeMillis)
                }
            }

        } catch (e: Exception) {
            Log.e(TAG, e.message.toString())
        }

    }

    override fun onPause() {
        super.onPause()
        // Saves only while a timer exists, so nothing is written before the questions load or
        // after submission clears the timer.
        mCountDownTimer?.let {
            mTestModel?.let {
                val testId = it.testId
                if (!TextUtils.isEmpty(testId)) {
                    getMAppSharedPref().setLapesedTime(testId!!, lapesedTime)
                }
            }

            it.cancel()
        }
    }

    private fun startTimer(milis: Long) {
        // onResume runs again once the questions arrive, so a running timer is replaced, not doubled.
        mCountDownTimer?.cancel()
        // Ticks once per second and stores each remaining value in lapesedTime.
        mCountDownTimer = object : CountDownTimer(milis, 1000) {
            override fun onTick(millis: Long) {
                lapesedTime = millis
                val minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
                // Example: 125,000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as "02:05
                // Min". Minutes are not capped at 59, so a 90-minute test starts at "90:00 Min".
                val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(millis)
                )

                val min: String = if (minutes < 10) "0$minutes" else "$minutes"

                val sec: String = if (seconds < 10) "0$seconds" else "$seconds"


                tvTimer.text = "$min:$sec Min"
            }

            // Time ran out: the test is submitted without asking for confirmation.
            override fun onFinish() {
                tvTimer.text = "Finish"
                submitExam()
            }
        }
        mCountDownTimer?.start()
    }

    private fun initUI() {
        // Passing this as the listener routes the adaptor's question edits to onQuestionUpdate.
        mQuestionAdaptor = QuestionAdaptor(getMBaseActivity(), this)
        vpQuestion.adapter = mQuestionAdaptor
        vpQuestion.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Selecting a page counts as attempting that question, and the flag is stored right
            // away.
            override fun onPageSelected(position: Int) {
                tvQuestionNo.text = "Question ${position + 1}/${mQuestions.size}"

                val question = mQuestions[position]
                question.isAttempt = true
                onQuestionUpdate(question)
            }
        })

        btnPrevious.setOnClickListener {
            val currentItem = vpQuestion.currentItem
            // Keeps Previous from going before the first question.
            if (currentItem > 0) {
                vpQuestion.setCurrentItem(currentItem - 1, true)
            }
        }
        btnNext.setOnClickListener {
            val currentItem = vpQuestion.currentItem
            if (currentItem < mQuestions.size) {
                vpQuestion.setCurrentItem(currentItem + 1, true)
            }
        }
        btnMark.setOnClickListener {
            // The empty check avoids indexing mQuestions before the questions have loaded.
            if (!mQuestions.isEmpty()) {
                val question = mQuestions[vpQuestion.currentItem]
                question.isMarked = true

                onQuestionUpdate(question)

                EasyDialogUtils.showInfoDialog(
                    getMBaseActivity(),
                    getString(R.string.msg_question_is_marked_successfully)
                )
            }
        }

        // Unselects every option and empties answerId, so this question is submitted with an empty
        // answer.
        btnDeselect.setOnClickListener {
            if (!mQuestions.isEmpty()) {
                val question = mQuestions[vpQuestion.currentItem]
                val options = question.answers
                options?.forEach {
                    it.isSelected = false
                }
                question.answerId = ""
                question.answers = options

                onQuestionUpdate(question)
            }
        }

        btnSubmit.setOnClickListener {
            // Only the positive button submits; the negative button leaves the test running.
            EasyDialogUtils.showConfirmationDialog(
                getMBaseActivity(),
                getString(R.string.msg_are_you_sure),
                getString(R.string.msg_do_you_want_to_submit_this_test),
                false,
                R.mipmap.ic_launcher,
                getString(R.string.btn_yes_submit_it),
                getString(R.string.btn_no_cancel_plx),
                object : DialogResponseInterface {
                    override fun doOnPositiveBtnClick(activity: Activity?) {
                        submitExam()
                    }

                    override fun doOnNegativeBtnClick(activity: Activity?) {

                    }
                })
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_status, menu)
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        } else if (item?.itemId == R.id.nav_status) {
            openQuestionStatusDialog()
        }
        // Calls super even after handling home or status.
        return super.onOptionsItemSelected(item)
    }

    private fun getQuestionList(testId: String?) {
        val mProvider = PackageApiProvider(getMBaseActivity())
        mProvider.getTestQuestionList(testId, object : RetroApiListener<QuestionResponseModel> {
            override fun onApiSuccess(response: QuestionResponseModel) {
                if (response.status) {
                    strTime = response.test_time
                    // Calling onResume here starts a fresh timer now that strTime is known, from
                    // the saved time if there is one, otherwise from test_time.
                    onResume()
                    response.questions?.let {
                        // The questions are written to the database first and read back only after
                        // the insert finishes, so the pager shows the stored rows and their local
                        // answer fields.
                        mQustionRepository?.insertQuestions(
                            testId,
                            it,
                            object : QustionRepository.DBTaskListener {
                                override fun onDbTaskFinish() {
                                    getQuestionListFromDB(testId)
                                }
                            })
                    }
                } else {
                    // On a false status nothing is stored and no timer starts, since strTime is
                    // only set on success.
                    EasyDialogUtils.showInfoDialog(getMBaseActivity(), response.errors.toString())
                }
            }

            override fun onApiFailed(errorMsg: String) {
                Log.e(TAG, "getQuestionList() $errorMsg")
            }

        })
    }

    fun getQuestionListFromDB(testId: String?) {
        // The observer is tied to this activity's lifecycle and fires whenever the observed
        // question data changes. Each time, it replaces mQuestions and refills the adaptor, so
        // later reads such as submitExam see the stored flags.
        mQustionRepository?.getAllQuestions(testId)?.observe(this, Observer {
            mQuestions = it

            // Uses the current page index, so the counter stays right when the list refreshes in
            // the middle of the test.
            tvQuestionNo.text = "Question ${vpQuestion.currentItem + 1}/${mQuestions.size}"

            mQuestionAdaptor?.setQuestions(mQuestions)
        })
    }

    override fun onQuestionUpdate(question: Question) {
        mQustionRepository?.updateQuestion(question)
    }

    private fun openQuestionStatusDialog() {
        // Not cancelable, so only the close icon or choosing a question dismisses the dialog.
        val dialog = Dialog(getMBaseActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_question_status)
        dialog.setCancelable(false)
        val ivClose = dialog.findViewById<ImageView>(R.id.ivClose)
        val rvItems = dialog.findViewById<RecyclerView>(R.id.rvItems)
        ivClose.setOnClickListener {
            dialog.dismiss()
        }
        // Shows the questions in a grid of five per row, from the current mQuestions.
        rvItems.layoutManager = GridLayoutManager(getMBaseActivity(), 5)
        rvItems.adapter =
            QuetionStatusItemAdapter(getMBaseActivity(), mQuestions, object :
                QuetionStatusItemAdapter.ItemClickListener {
                override fun onItemClick(position: Int) {
                    // Jumps the pager to the chosen question; onPageSelected then marks it
                    // attempted.
                    vpQuestion.setCurrentItem(position, true)
                    dialog.dismiss()
                }
            })
        dialog.show()
    }

    fun submitExam() {
        val request = ExamSubmitRequestModel()
        // Falls back to an empty id when there is no test model.
        val testId: String = mTestModel?.testId ?: ""
        request.test_id = testId

        // Example: strTime "30" with 1,140,000 ms left gives 19 minutes, so 30 - 19 = 11 is sent.
        // Partial minutes are dropped, so 19 min 59 s left also counts as 19.
        var minutes = TimeUnit.MILLISECONDS.toMinutes(lapesedTime)
        // Without strTime, the remaining minutes themselves are sent as time_taken.
        if (!TextUtils.isEmpty(strTime)) {
            minutes = strTime!!.toInt() - minutes
        }
        request.time_taken = "" + minutes

        val questionsModels = mutableListOf<ExamSubmitRequestModel.QuestionModel>()

        mQuestions.forEach {
            val qModel = ExamSubmitRequestModel.QuestionModel()
            qModel.qid = "${it.question_id}"
            // Unanswered questions go out with an empty answer id; flag is 1 for marked questions
            // and 0 otherwise.
            qModel.answer_id = it.answerId ?: ""
            qModel.dated = ""
            qModel.flag = if (it.isMarked) {
                1
            } else {
                0
            }
            questionsModels.add(qModel)
        }

        request.test_details = questionsModels
        submitAnsOnServer(request)
    }

    private fun submitAnsOnServer(requestModel: ExamSubmitRequestModel) {
        val mProvider = PackageApiProvider(getMBaseActivity())
        mProvider.submitAnswerOnServer(
            requestModel,
            object : RetroApiListener<ResultResponseOnTestCompleteModel> {
                override fun onApiSuccess(response: ResultResponseOnTestCompleteModel) {
                    if (response.status) {
                        // The stored questions for this test are removed once the server has
                        // accepted the answers.
                        mQustionRepository?.deleteQuestions(requestModel.test_id!!)
                        // The attempt is over: its saved time is cleared, and with no timer left
                        // onPause saves none, so the next attempt starts from the full test time.
                        mCountDownTimer?.cancel()
                        mCountDownTimer = null
                        getMAppSharedPref().setLapesedTime(requestModel.test_id!!, 0L)

                        val bundle = Bundle()
                        // The completion screen receives the test name, the id and the server's
                        // result.
                        bundle.putString(BundleConstant.KEY_TEST_NAME, mTestModel?.testName)
                        bundle.putString(BundleConstant.KEY_TEST_ID, mTestModel?.testId)
                        bundle.putParcelable(BundleConstant.KEY_TEST_RESULT, response.result)
                        TestCompleteActivity.startActivity(
                            this@TestActivity, bundle,
                            FLAG_ACTIVITY_TEST_COMPLETE
                        )

                        // Tells the caller the test was submitted, then closes this screen.
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        EasyDialogUtils.showInfoDialog(
                            getMBaseActivity(),
                            response.errors.toString()
                        )
                    }
                }

                // On failure the error is logged and shown. The screen stays open, so the user can
                // submit again from the Submit button.
                override fun onApiFailed(errorMsg: String) {
                    Log.e(TAG, "submitAnsOnServer() $errorMsg")
                    EasyDialogUtils.showInfoDialog(getMBaseActivity(), errorMsg)
                }

            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result from the completion screen also closes this screen with RESULT_OK.
        if (requestCode == FLAG_ACTIVITY_TEST_COMPLETE) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }


}
