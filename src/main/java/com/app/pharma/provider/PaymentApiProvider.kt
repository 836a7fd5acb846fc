/*
 * Wraps three payment calls to the server: fetching an order for a package, and reporting a
 * payment's success or failure. All three follow the same path. Each checks mApplication and
 * network availability, builds a service from ApiClient, and enqueues the request with a
 * RetroCallbackProvider bound to the activity. Results go to the caller's RetroApiListener: the
 * parsed model on success, or one localized failure string both when offline and when the request
 * fails.
 */
package com.app.pharma.provider

import android.util.Log
import com.ixdetix.accessories.provider.BaseProvider
import com.app.pharma.models.BaseResponseModel
import com.app.pharma.models.OrderResponseModel
import com.app.pharma.network.ApiClient
import com.app.pharma.network.ApiService
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.network.network.RetroCallbackProvider
import com.app.pharma.pharmasapience.R
import com.app.pharma.ui.BaseActivity
import com.bhaskar.utils.CommonUtils
import retrofit2.Call

/**
 * baseActivity is kept for the callbacks, while its mApplication goes to BaseProvider and is read
 * back here as the nullable mApplication.
 */
class PaymentApiProvider(private val baseActivity: BaseActivity) : BaseProvider(baseActivity.mApplication) {

    /**
     * packageId is sent as given, even when null, and the answer arrives later through apiResponse
     * rather than as a return value.
     */
    fun getOrderDetails(packageId: String?, apiResponse: RetroApiListener<OrderResponseModel>) {
        // When mApplication is null the whole block is skipped and apiResponse is never called, so
        // a caller waiting on it gets no answer.
        mApplication?.let { application ->
            if (CommonUtils.isNetworkAvailable(application)) {
                ApiClient.getClient(application)
                    .create(ApiService::class.java)
                    .getOrderId(packageId)
                    .enqueue(object : RetroCallbackProvider<OrderResponseModel>(baseActivity) {

                        override fun onSuccess(call: Call<OrderResponseModel>, response: OrderResponseModel) {
                            Log.d(TAG, "onSuccess")
                            apiResponse.onApiSuccess(response)
                        }

                        // The Throwable and statusCode only reach the log. The listener gets the
                        // same alert text as in the offline case, so callers cannot tell the
                        // causes apart.
                        override fun onFailed(call: Call<OrderResponseModel>, t: Throwable, statusCode: Int) {
                            Log.d(TAG, "onFailed " + t.message)
                            apiResponse.onApiFailed(application.getString(R.string.alert_api_failed))
                        }

                    })

            } else {
                // The offline failure is reported at once, before this method returns, unlike the
                // enqueued paths.
                apiResponse.onApiFailed(application.getString(R.string.alert_api_failed))
            }
        }
    }

    /**
     * Reports a completed payment. The four values pass unchanged to ApiService.paySuccess in this
     * order, so they must line up with that method's parameters.
     */
    fun paySuccess(
        txnId: String?,
        netAmountDebit: String?,
        mihpayId: String?,
        fullResponse: String?,
        apiResponse: RetroApiListener<BaseResponseModel>
    ) {
        mApplication?.let { application ->
            if (CommonUtils.isNetworkAvailable(application)) {
                ApiClient.getClient(application)
                    .create(ApiService::class.java)
                    .paySuccess(txnId, netAmountDebit, mihpayId, fullResponse)
                    .enqueue(object : RetroCallbackProvider<BaseResponseModel>(baseActivity) {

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
    }

    /**
     * Does the same for a failed payment, adding status and errorMessage, and handles null,
     * offline and failure cases like paySuccess.
     */
    fun payFailed(
        txnid: String?,
        status: String?,
        mihpayId: String?,
        fullResponse: String?,
        errorMessage: String?,
        apiResponse: RetroApiListener<BaseResponseModel>
    ) {
        mApplication?.let { application ->
            if (CommonUtils.isNetworkAvailable(application)) {
                ApiClient.getClient(application)
                    .create(ApiService::class.java)
                    .payFailed(txnid, status, mihpayId, fullResponse, errorMessage)
                    .enqueue(object : RetroCallbackProvider<BaseResponseModel>(baseActivity) {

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
    }

    internal companion object {
        /**
         * Log tag used by every callback in this class, taken from its simple name.
         */
        val TAG = PaymentApiProvider::class.java.simpleName
    }

}
