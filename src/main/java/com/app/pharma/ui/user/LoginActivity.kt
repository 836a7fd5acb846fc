/*
 * Logs a user in by mobile number in three steps. The Next button checks the entered number and
 * opens OtpVerifyActivity for a result under FLAG_ACTIVITY_OTP. When that returns OK with a
 * number, onActivityResult calls userLogin with the stored device token. A successful response for
 * a known user saves the API token and user data to shared preferences and closes with RESULT_OK;
 * otherwise it opens RegisterActivity under FLAG_ACTIVITY_REG, whose OK result also closes this
 * screen with RESULT_OK.
 */
package com.app.pharma.ui.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem

import com.ixdetix.accessories.provider.LoginApiProvider
import com.app.pharma.models.LoginResponseModel
import com.app.pharma.models.UserDataModel
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.pharmasapience.R
import com.app.pharma.ui.BaseActivity
import com.app.pharma.utils.BundleConstant
import com.app.pharma.widget.CustomBoldTextView
import com.app.pharma.widget.CustomNormalEditText
import com.bhaskar.utils.EasyDialogUtils

class LoginActivity : BaseActivity() {
    /**
     * Request codes that onActivityResult uses to tell a registration result from an OTP result.
     */
    private val FLAG_ACTIVITY_REG = 50005
    private val FLAG_ACTIVITY_OTP = 50006

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_login)
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        initUI()
    }

    private fun initUI() {
        supportActionBar?.title = ""

        this.findViewById<CustomBoldTextView>(R.id.tvBtnNext).setOnClickListener {
            // The input is trimmed, so an entry of only spaces counts as empty.
            val mobileNo = this.findViewById<CustomNormalEditText>(R.id.etMobile).text.toString().trim()

            // An empty entry and a short entry each show a dialog and put focus back on the field;
            // only a length of 10 or more goes on to OTP, so 9 characters are rejected and 10
            // pass.
            if (TextUtils.isEmpty(mobileNo)) {
                EasyDialogUtils.showInfoDialog(getMBaseActivity(), getString(R.string.msg_please_enter_your_mobile_number))
                findViewById<CustomNormalEditText>(R.id.etMobile).requestFocus()
            } else if (mobileNo.length < 10) {
                //invalid mobile number
                EasyDialogUtils.showInfoDialog(getMBaseActivity(), getString(R.string.msg_please_enter_your_mobile_valid_number))
                findViewById<CustomNormalEditText>(R.id.etMobile).requestFocus()
            } else {
                val bundle = Bundle()
                bundle.putString(BundleConstant.KEY_MOBILE_NO, mobileNo)
                // The OTP screen receives the number and reports back under FLAG_ACTIVITY_OTP.
                OtpVerifyActivity.startActivity(getMBaseActivity(), bundle, FLAG_ACTIVITY_OTP)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Registration finished with OK, so the OK result is passed up to this screen's caller and
        // the screen closes.
        if (requestCode == FLAG_ACTIVITY_REG && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            onBackPressed()
        } else if (requestCode == FLAG_ACTIVITY_OTP && resultCode == Activity.RESULT_OK) {
            // The number comes back in the OTP result's extras; if it is absent, no login call is
            // made.
            val mobileNo = data?.getStringExtra(BundleConstant.KEY_MOBILE_NO)
            // Fixed values sent with every login call.
            val appVersion = "35"
            val loginType = "1"
            val deviceType = "android"
            if (mobileNo != null) {
                val deviceToken = getMAppSharedPref().getDeviceToken()
                userLogin(mobileNo, appVersion, loginType, deviceToken, deviceType)
            }
        }
    }

    /**
     * Login Api call
     * @param userMobile String
     * @param app_version String
     * @param login_type String
     * @param device_token String
     * @param device_type String
     */
    private fun userLogin(userMobile: String, app_version: String, login_type: String, device_token: String?, device_type: String) {

        // A failed call shows its message in a dialog. Only onApiSuccess can finish the screen or
        // open registration.
        LoginApiProvider(getMBaseActivity()).userLogin(userMobile, app_version, login_type, device_token, device_type, object : RetroApiListener<LoginResponseModel> {
            override fun onApiSuccess(response: LoginResponseModel) {
                if (response.status) {
                    // An isUserExist of 1 means an existing account; any other value leads to
                    // registration with the same number.
                    if (response.isUserExist == 1) { //user already registered
                        getMAppSharedPref().saveApiToken(response.api_token)
                        // Each field is copied from userData; if userData is null, every field
                        // stays null, yet the object is still saved and RESULT_OK is still
                        // returned.
                        val userObj = UserDataModel()
                        val userData = response.userData
                        userObj.userId = userData?.user_id
                        userObj.emailId = userData?.user_email
                        userObj.userMobile = userData?.mobile
                        userObj.userName = userData?.user_fullname
                        userObj.userType = userData?.userType
                        userObj.userPackage = userData?.user_package
                        userObj.subscriptionStart = userData?.subscription_start
                        userObj.subscriptionEnd = userData?.subscription_end
                        userObj.packageId = userData?.package_id
                        userObj.packageName = userData?.package_name
                        userObj.image = userData?.image
                        userObj.collage = userData?.collage
                        userObj.city_center = userData?.city_center
                        userObj.state = userData?.state
                        getMAppSharedPref().saveUserData(userObj)
                        setResult(Activity.RESULT_OK)
                        onBackPressed()
                    } else { //user not exist need to register
                        val bundle = Bundle()
                        bundle.putString(BundleConstant.KEY_MOBILE_NO, userMobile)
                        // Registration runs for a result, which comes back through
                        // onActivityResult under FLAG_ACTIVITY_REG.
                        RegisterActivity.startActivityForResult(getMBaseActivity(), bundle, FLAG_ACTIVITY_REG)
                    }
                } else {
                    // A false status shows the response's errors in a dialog and leaves the screen
                    // open.
                    EasyDialogUtils.showInfoDialog(getMBaseActivity(), response.errors + "")
                }
            }

            override fun onApiFailed(errorMsg: String) {
                // A failed call is logged and shown, and the screen stays open so the user can tap
                // Next again.
                Log.e(TAG, "userLogin() " + errorMsg)
                EasyDialogUtils.showInfoDialog(getMBaseActivity(), errorMsg)
            }
        })
    }

    companion object {
        private val TAG = LoginActivity::class.java.simpleName

        /**
         * startActivity
         * @param context Activity
         * @param bundle Bundle?
         */
        fun startActivity(context: Activity, bundle: Bundle?, requestCode: Int) {
            // This launcher starts the screen for a result under the caller's request code, and
            // the caller gets RESULT_OK after a login or registration.
            val intent = Intent(context, LoginActivity::class.java)
            bundle?.let {
                intent.putExtras(bundle)
            }
            // The caller gets this screen's result under the request code it passes.
            context.startActivityForResult(intent, requestCode)
        }

        /**
         * startActivity
         * @param context Context
         * @param bundle Bundle?
         */
        fun startActivity(context: Context, bundle: Bundle?) {
            // This launcher starts the screen without a request code, so a result set here is not
            // delivered to the caller.
            val intent = Intent(context, LoginActivity::class.java)
            bundle?.let {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }
}
