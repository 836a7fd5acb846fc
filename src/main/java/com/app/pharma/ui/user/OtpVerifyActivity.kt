/*
 * A screen that checks a mobile number with a one-time code. It takes the number from the
 * launching intent and asks for a code as soon as it opens. Each successful send starts a
 * 90-second countdown that blocks resending. A typed code of at least six characters is sent for
 * checking. On success the screen hands the number back to its caller with RESULT_OK and closes.
 * mMobileNo is shared by the send, resend and verify paths, and the one live timer is kept in
 * mCountDowntimer so it can be replaced or cancelled.
 */
package com.app.pharma.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import com.ixdetix.accessories.provider.LoginApiProvider
import com.app.pharma.models.BaseResponseModel
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.pharmasapience.R
import com.app.pharma.ui.BaseActivity
import com.app.pharma.utils.BundleConstant
import com.bhaskar.utils.EasyDialogUtils
import kotlinx.android.synthetic.main.activity_otp_varify.*

class OtpVerifyActivity : BaseActivity() {

    // Null when the intent has no KEY_MOBILE_NO extra; in that case no code is sent and both click
    // handlers do nothing.
    private var mMobileNo: String? = null
    // Kept so that a later send can replace the countdown and onDestroy can stop it.
    private var mCountDowntimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        setContentView(R.layout.activity_otp_varify)
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        initUI()
        readDataFromBundle()
    }

    // Shows the number and sends the first code straight away, so opening the screen starts a send
    // without any tap.
    private fun readDataFromBundle() {
        mMobileNo = intent.getStringExtra(BundleConstant.KEY_MOBILE_NO)
        mMobileNo?.let {
            tvMobile.text = it
            sendOtp(it)
        }
    }

    private fun initUI() {
        supportActionBar?.title = ""
        // startTimer disables this view after each successful send and onFinish enables it again,
        // so resending is blocked while a countdown runs.
        tvResendOtp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mMobileNo?.let {
                    sendOtp(it)
                }
            }


        })
        tvBtnNext.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val strOtp  = otpView.text.toString().trim()
                if (TextUtils.isEmpty(strOtp)) {
                    EasyDialogUtils.showInfoDialog(
                        mBaseActivity,
                        getString(R.string.msg_please_enter_OTP)
                    )
                    otpView.requestFocus()
                    return
                }
                // Only a minimum length is checked: "12345" is rejected, while "123456" and
                // anything longer is sent as typed.
                if (strOtp.length < 6) {
                    EasyDialogUtils.showInfoDialog(
                        mBaseActivity,
                        getString(R.string.msg_please_enter_valid_OTP)
                    )
                    otpView.requestFocus()
                    return
                }
                mMobileNo?.let {
                    verifyOtp(it, strOtp)
                }
            }

        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Handles the toolbar's up arrow as back. super is still called for every item, including
        // this one.
        if (item != null && item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    // Only statusCode 200 starts the countdown. Any other code shows response.errors, where + ""
    // turns a null into the text "null".
    private fun sendOtp(mobileNo: String) {
        LoginApiProvider(mBaseActivity).getOTP(mobileNo,
            object : RetroApiListener<BaseResponseModel> {
                override fun onApiSuccess(response: BaseResponseModel) {
                    if(response.statusCode==200)
                    {
                        startTimer()
                    }
                    else{
                        EasyDialogUtils.showInfoDialog(
                            mBaseActivity,
                            response.errors + ""
                        )
                    }

                }

                // A failed call shows the message and starts no timer, so the resend view keeps
                // its current state.
                override fun onApiFailed(errorMsg: String) {
                    Log.e(TAG, "sendOtp() $errorMsg")
                    EasyDialogUtils.showInfoDialog(mBaseActivity, errorMsg)
                }
            })
    }

    private fun startTimer() {

        tvResendOtp.isEnabled = false
        tvResendOtp.setTextColor(ContextCompat.getColor(mBaseActivity,R.color.grey))
        // A second send answered before the first timer ends replaces that timer.
        mCountDowntimer?.cancel()
        // Runs for 90000 ms with a tick every 1000 ms; integer division shows whole seconds, so
        // 89400 ms left displays 89.
        mCountDowntimer = object : CountDownTimer(90000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tvResendOtp.text = ("Resend OTP in : " + millisUntilFinished / 1000 + " Second")
            }

            override fun onFinish() {
                tvResendOtp.isEnabled = true
                tvResendOtp.setTextColor(ContextCompat.getColor(mBaseActivity,R.color.dark_text))
                tvResendOtp.text = "Resend OTP"
            }
        }.start()
    }

    override fun onDestroy() {
        // Stops any pending ticks from updating views after the activity is gone.
        mCountDowntimer?.cancel()
        super.onDestroy()
    }

    private fun verifyOtp(mobileNo: String, otp: String) {

        LoginApiProvider(mBaseActivity).verifyOTP(mobileNo, otp,
            object : RetroApiListener<BaseResponseModel> {
                // setResult comes before onBackPressed so the result is set before the activity
                // finishes. The caller receives the verified number under KEY_MOBILE_NO.
                override fun onApiSuccess(response: BaseResponseModel) {
                    if(response.statusCode==200)
                    {
                        val resultIntent = Intent()
                        resultIntent.putExtra(BundleConstant.KEY_MOBILE_NO, mobileNo)
                        setResult(Activity.RESULT_OK, resultIntent);
                        onBackPressed()
                    }
                    else{
                        EasyDialogUtils.showInfoDialog(
                            mBaseActivity,
                            response.errors + ""
                        )
                    }

                }

                override fun onApiFailed(errorMsg: String) {
                    Log.e(TAG, "verifyOtp() $errorMsg")
                    EasyDialogUtils.showInfoDialog(mBaseActivity, errorMsg)
                }
            })
    }

    companion object {
        private val TAG: String = OtpVerifyActivity::class.java.simpleName

        /**
         * flag is the request code the caller's onActivityResult will see. The bundle should hold
         * KEY_MOBILE_NO, or no code is ever sent.
         */
        fun startActivity(context: Activity, bundle: Bundle?, flag: Int) {
            val intent = Intent(context, OtpVerifyActivity::class.java)
            bundle?.let {
                intent.putExtras(bundle)
            }
            context.startActivityForResult(intent, flag)
        }
    }
}
