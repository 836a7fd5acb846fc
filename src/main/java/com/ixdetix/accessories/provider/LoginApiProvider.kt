/*
 * Sends five kinds of request through ApiService, and each method follows the same steps: check
 * connectivity, build an ApiService from ApiClient, enqueue the Retrofit call, then pass the
 * outcome to the caller's RetroApiListener. Every method reads the application inherited from
 * BaseProvider and does nothing when it is null. Results arrive later through the listener, so
 * callers must not expect a value when a method returns. Every failure, whether offline or remote,
 * sends the listener the same alert_api_failed string, so the real cause shows only in the log
 * under TAG.
 */
package com.ixdetix.accessories.provider

import android.util.Log
import com.app.pharma.BaseApplication
import com.app.pharma.models.BaseResponseModel
import com.app.pharma.models.LoginResponseModel
import com.app.pharma.network.ApiClient
import com.app.pharma.network.ApiService
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.network.network.RetroCallbackProvider
import com.app.pharma.pharmasapience.R
import com.app.pharma.ui.BaseActivity
import com.bhaskar.utils.CommonUtils
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call

/**
 * Hands baseActivity.mApplication to BaseProvider and also keeps baseActivity, which each callback
 * object below is built with.
 */
class LoginApiProvider
/**
 * Constructor
 *
 * @param baseActivity - BaseActivity
 */
constructor(private val baseActivity: BaseActivity) : BaseProvider(baseActivity.mApplication) {



    // Passes the five strings unchanged to ApiService.userLogin, including any that are null, and
    // expects a LoginResponseModel back.
    fun userLogin(mobileNo: String?, app_version: String?, login_type: String?, device_token: String?,
                  device_type: String? , apiResponse: RetroApiListener<LoginResponseModel>) {
        // When mApplication is null the method exits here and apiResponse is never called, so a
        // caller waiting on the listener gets no reply at all.
        val application: BaseApplication = mApplication ?: return
        // With no network, no request is built and the else branch reports failure at once, before
        // this method returns, instead of later and asynchronously.
        if (CommonUtils.isNetworkAvailable(application)) {
            // Retrofit's create returns a new service proxy on each call, built on the client that
            // ApiClient gives for this application.
            val apiService = ApiClient.getClient(application).create(ApiService::class.java)
            val call = apiService.userLogin(mobileNo,app_version,login_type,device_token,device_type)
            // enqueue runs the request asynchronously, and the anonymous RetroCallbackProvider,
            // given baseActivity, overrides onSuccess and onFailed to relay the result.
            call.enqueue(object : RetroCallbackProvider<LoginResponseModel>(baseActivity) {
                override fun onSuccess(call: Call<LoginResponseModel>, response: LoginResponseModel) {
                    Log.d(TAG, "onSuccess")
                    apiResponse.onApiSuccess(response)
                }

                // The throwable message is only logged and statusCode is not used, so the listener
                // receives the generic alert_api_failed text whatever went wrong.
                override fun onFailed(call: Call<LoginResponseModel>, t: Throwable, statusCode: Int) {
                    Log.d(TAG, "onFailed " + t.message)
                    apiResponse.onApiFailed(application.getString(R.string.alert_api_failed))
                }
            })
        } else {
            // The offline case sends the same message as a failed request, so the listener cannot
            // tell the two apart.
            apiResponse.onApiFailed(application.getString(R.string.alert_api_failed))
        }
    }





    // The twelve fields go to ApiService.userRegistration in the order they are declared here.
    // Because all of them are String?, reordering parameters on either side would still compile
    // but would send values to the wrong fields.
    fun userRegistration(firstName: String?, lastName: String?,email: String?,mobileNo: String?,password : String?,
        confirm_password: String?, college: String?,center: String?,city: String?,
        app_version: String?, device_token: String?, device_type: String? , apiResponse: RetroApiListener<LoginResponseModel>) {
        val application: BaseApplication = mApplication ?: return
        if (CommonUtils.isNetworkAvailable(application)) {
            val apiService = ApiClient.getClient(application).create(ApiService::class.java)
            val call = apiService.userRegistration(firstName, lastName, email,mobileNo,password,confirm_password,
                college, center, city, app_version, device_token,device_type)
            call.enqueue(object : RetroCallbackProvider<LoginResponseModel>(baseActivity) {
                override fun onSuccess(call: Call<LoginResponseModel>, response: LoginResponseModel) {
                    Log.d(TAG, "onSuccess")
                    apiResponse.onApiSuccess(response)
                }

                override fun onFailed(call: Call<LoginResponseModel>, t: Throwable, statusCode: Int) {
                    Log.d(TAG, "onFailed " + t.message)
                    apiResponse.onApiFailed(application.getString(R.string.alert_api_failed))
                }
            })
        } else {
            apiResponse.onApiFailed(application.getString(R.string.alert_api_failed))
        }
    }





    // Calls apiService.sendOTP with only the mobile number and replies with a plain
    // BaseResponseModel rather than a LoginResponseModel.
    fun getOTP( mobile: String?, apiResponse: RetroApiListener<BaseResponseModel>) {
        val application: BaseApplication = mApplication ?: return
        if (CommonUtils.isNetworkAvailable(application)) {
            val apiService = ApiClient.getClient(application).create(ApiService::class.java)
            val call = apiService.sendOTP(mobile)
            call.enqueue(object : RetroCallbackProvider<BaseResponseModel>(baseActivity) {
                override fun onSuccess(call: Call<BaseResponseModel>, response: BaseResponseModel) {
                    Log.d(TAG, "onSuccess")
                    apiResponse.onApiSuccess(response)
                }

                override fun onFailed(call: Call<BaseResponseModel>, t: Throwable, statusCode: Int) {
                    Log.d(TAG, "onFailed " + t.message)
                    apiResponse.onApiFailed(application.getString(R.string.alert_api_failed))
                }
            })
        } else {
            apiResponse.onApiFailed(application.getString(R.string.alert_api_failed))
        }
    }

    // Sends the mobile number with the entered otp to apiService.verifyOTP and passes the response
    // on untouched, so the listener must check its content itself.
    fun verifyOTP(mobile: String?, otp: String?,apiResponse: RetroApiListener<BaseResponseModel>) {
        val application: BaseApplication = mApplication ?: return
        if (CommonUtils.isNetworkAvailable(application)) {
            val apiService = ApiClient.getClient(application).create(ApiService::class.java)
            val call = apiService.verifyOTP(mobile, otp)
            call.enqueue(object : RetroCallbackProvider<BaseResponseModel>(baseActivity) {
                override fun onSuccess(call: Call<BaseResponseModel>, response: BaseResponseModel) {
                    Log.d(TAG, "onSuccess")
                    apiResponse.onApiSuccess(response)
                }

                override fun onFailed(call: Call<BaseResponseModel>, t: Throwable, statusCode: Int) {
                    Log.d(TAG, "onFailed " + t.message)
                    apiResponse.onApiFailed(application.getString(R.string.alert_api_failed))
                }
            })
        } else {
            apiResponse.onApiFailed(application.getString(R.string.alert_api_failed))
        }
    }

    // The caller must already have encoded each text field as a RequestBody and the image as a
    // MultipartBody.Part; they are forwarded in this order to apiService.updateProfile.
    fun updateProfile(name: RequestBody?, mobile_no: RequestBody?, collage: RequestBody?, city_center: RequestBody?, state: RequestBody?, image: MultipartBody.Part?, apiResponse: RetroApiListener<BaseResponseModel>) {
        val application: BaseApplication = mApplication ?: return
        if (CommonUtils.isNetworkAvailable(application)) {
            val apiService = ApiClient.getClient(application).create(ApiService::class.java)
            val call = apiService.updateProfile(name, mobile_no, collage, city_center, state, image)
            call.enqueue(object : RetroCallbackProvider<BaseResponseModel>(baseActivity) {
                override fun onSuccess(call: Call<BaseResponseModel>, response: BaseResponseModel) {
                    Log.d(TAG, "onSuccess")
                    apiResponse.onApiSuccess(response)
                }

                override fun onFailed(call: Call<BaseResponseModel>, t: Throwable, statusCode: Int) {
                    Log.d(TAG, "onFailed " + t.message)
                    apiResponse.onApiFailed(application.getString(R.string.alert_api_failed))
                }
            })
        } else {
            apiResponse.onApiFailed(application.getString(R.string.alert_api_failed))
        }
    }




    companion object {
        /**
         * Set to the simple class name and used as the tag for every onSuccess and onFailed log
         * line in this class.
         */
        private val TAG = LoginApiProvider::class.java.simpleName
    }



}
