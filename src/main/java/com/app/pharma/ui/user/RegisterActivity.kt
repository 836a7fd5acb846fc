/*
 * A sign-up form that starts with a mobile number taken from the intent. It checks first name,
 * last name and email in that order, stopping at the first failure. It then builds a registration
 * request with some fixed fields and the stored device token, and sends it through
 * LoginApiProvider. When the response status is true, it saves the API token and a user record
 * built from the response into mAppSharedPref. It then returns RESULT_OK to its caller and closes.
 * Any other outcome shows an info dialog and leaves the form open.
 */
package com.app.pharma.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import com.ixdetix.accessories.provider.LoginApiProvider
import com.app.pharma.models.LoginResponseModel
import com.app.pharma.models.UserDataModel
import com.app.pharma.models.request_model.RegistrationRequestModel
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.pharmasapience.R
import com.app.pharma.ui.BaseActivity
import com.app.pharma.utils.BundleConstant
import com.bhaskar.utils.EasyDialogUtils
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity() {

    private val FLAG_ACTIVITY = 50002
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_register)
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        initUI()
        readDataFromBundle()
    }

    private fun readDataFromBundle() {
        val mMobileNo = intent.getStringExtra(BundleConstant.KEY_MOBILE_NO)
        // The mobile field is not validated later, so whatever it holds when the button is tapped
        // is sent, even an empty value.
        etMobile.setText(mMobileNo)
    }

    private fun initUI() {
        supportActionBar?.title = ""
        tvBtnSignUp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Every field is trimmed before both validation and sending, so "  Ann " is
                // checked and sent as "Ann".
                val fName = etFirstName.text.toString().trim()
                val lName = etLastName.text.toString().trim()
                val email = etEmail.text.toString().trim()
                val mobileNo = etMobile.text.toString().trim()

                // Each check shows its own message, focuses the failing field and returns, so the
                // user sees only one problem at a time.
                if (TextUtils.isEmpty(fName)) {
                    EasyDialogUtils.showInfoDialog(
                        mBaseActivity,
                        getString(R.string.msg_please_enter_your_first_name)
                    )
                    etFirstName.requestFocus()
                    return
                }
                if (TextUtils.isEmpty(lName)) {
                    EasyDialogUtils.showInfoDialog(
                        mBaseActivity,
                        getString(R.string.msg_please_enter_your_last_name)
                    )
                    etLastName.requestFocus()
                    return
                }
                if (TextUtils.isEmpty(email)) {
                    EasyDialogUtils.showInfoDialog(
                        mBaseActivity,
                        getString(R.string.msg_please_enter_your_email_id)
                    )
                    etEmail.requestFocus()
                    return
                }
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    EasyDialogUtils.showInfoDialog(
                        mBaseActivity,
                        getString(R.string.msg_please_enter_valid_email_id)
                    )
                    etEmail.requestFocus()
                    return
                }

                val mRegistrationRequestModel = RegistrationRequestModel()
                mRegistrationRequestModel.firstName = fName
                mRegistrationRequestModel.lastName = lName
                mRegistrationRequestModel.email = email
                mRegistrationRequestModel.mobileNo = mobileNo
                // College, center and city are always sent as empty strings. app_version is always
                // the fixed "35" and device_type is always "android".
                mRegistrationRequestModel.college = ""
                mRegistrationRequestModel.center = ""
                mRegistrationRequestModel.city = ""
                mRegistrationRequestModel.app_version = "35"
                // The device token is read from shared preferences at tap time, not when the
                // screen opens.
                mRegistrationRequestModel.device_token = mAppSharedPref.getDeviceToken()
                mRegistrationRequestModel.device_type = "android"

                userRegistration(mRegistrationRequestModel)
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }


    // Every model field is passed by position, so the argument order must match the parameter
    // order of LoginApiProvider.userRegistration. A swap between two String parameters would still
    // compile.
    private fun userRegistration(mRegistrationRequestModel: RegistrationRequestModel) {
        LoginApiProvider(mBaseActivity).userRegistration(
            mRegistrationRequestModel.firstName,
            mRegistrationRequestModel.lastName,
            mRegistrationRequestModel.email,
            mRegistrationRequestModel.mobileNo,
            mRegistrationRequestModel.password,
            mRegistrationRequestModel.confirmPassword,
            mRegistrationRequestModel.college,
            mRegistrationRequestModel.center,
            mRegistrationRequestModel.city,
            mRegistrationRequestModel.app_version,
            mRegistrationRequestModel.device_token,
            mRegistrationRequestModel.device_type,
            object : RetroApiListener<LoginResponseModel> {
                override fun onApiSuccess(response: LoginResponseModel) {
                    // Success here depends on the boolean status field, unlike the OTP screen's
                    // check of statusCode 200.
                    if (response.status) {
                        // The token is stored first, then the user record built from userData.
                        mAppSharedPref.saveApiToken(response.api_token)
                        val mUserDataModel = UserDataModel()
                        // Each field is read with ?., so a null userData still saves a record with
                        // all of these fields null and still returns RESULT_OK.
                        mUserDataModel.userId = response.userData?.user_id
                        mUserDataModel.emailId = response.userData?.user_email
                        mUserDataModel.userMobile = response.userData?.mobile
                        mUserDataModel.userName = response.userData?.user_fullname
                        mUserDataModel.userType = response.userData?.userType
                        mUserDataModel.userPackage = response.userData?.user_package
                        mUserDataModel.subscriptionStart = response.userData?.subscription_start
                        mUserDataModel.subscriptionEnd = response.userData?.subscription_end
                        mUserDataModel.packageId = response.userData?.package_id
                        mUserDataModel.packageName = response.userData?.package_name
                        mUserDataModel.image = response.userData?.image
                        mUserDataModel.collage = response.userData?.collage
                        mUserDataModel.city_center = response.userData?.city_center
                        mUserDataModel.state = response.userData?.state
                        // The password comes from the request model, not from the response.
                        mUserDataModel.password = mRegistrationRequestModel.password
                        mAppSharedPref.saveUserData(mUserDataModel)
                        // No result intent is attached, so the caller gets only RESULT_OK and must
                        // read user data from shared preferences.
                        setResult(Activity.RESULT_OK)
                        onBackPressed()
                    } else {
                        // As on the OTP screen, a null errors value shows as the text "null".
                        EasyDialogUtils.showInfoDialog(
                            mBaseActivity,
                            response.errors + ""
                        )
                    }
                }

                // A failed call is logged and shown, and the form stays open with its input intact
                // for another try.
                override fun onApiFailed(errorMsg: String) {
                    Log.e(TAG, "userRegistration() $errorMsg")
                    EasyDialogUtils.showInfoDialog(mBaseActivity, errorMsg)
                }
            }
        )
    }

    companion object {
        private val TAG: String = RegisterActivity::class.java.simpleName

        /**
         * flag becomes the request code in the caller's onActivityResult. The bundle may carry
         * KEY_MOBILE_NO to prefill the mobile field.
         */
        fun startActivityForResult(context: Activity, bundle: Bundle?, flag: Int) {
            val intent = Intent(context, RegisterActivity::class.java)
            bundle?.let {
                intent.putExtras(bundle)
            }
            context.startActivityForResult(intent, flag)
        }
    }
}
