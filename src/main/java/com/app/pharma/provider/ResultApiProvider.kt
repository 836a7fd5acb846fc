/*
 * Requests result data from the remote API and passes each outcome to a listener supplied by the
 * caller. Each of the four public methods takes the same path: skip everything if the application
 * reference is null, fail at once when no network is available, or else build a service from
 * ApiClient and enqueue an asynchronous call. The callback is built against the owning activity.
 * It forwards the parsed response on success or a fixed failure string on error. No state is kept
 * between calls, since each request builds its own service and call.
 */
package com.app.pharma.provider

import android.util.Log
import com.ixdetix.accessories.provider.BaseProvider
import com.app.pharma.models.AllIndiaRankResponseModel
import com.app.pharma.models.ResultDetailsResponseModel
import com.app.pharma.models.ResultResponseModel
import com.app.pharma.network.ApiClient
import com.app.pharma.network.ApiService
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.network.network.RetroCallbackProvider
import com.app.pharma.pharmasapience.R
import com.app.pharma.ui.BaseActivity
import com.bhaskar.utils.CommonUtils
import retrofit2.Call

/**
 * Keeps the activity so every callback can be built against it, and hands its application to
 * BaseProvider, which supplies mApplication.
 */
class ResultApiProvider(private val baseActivity: BaseActivity) :
    BaseProvider(baseActivity.mApplication) {

    companion object {
        /**
         * Tag for the onSuccess and onFailed log lines in all four methods.
         */
        private val TAG = ResultApiProvider::class.java.simpleName
    }

    fun getMyResult(apiResponse: RetroApiListener<ResultResponseModel>) {
        // Inside apply, this is the application, used for the network check, the client and
        // getString; when mApplication is null the block is skipped and the listener is never
        // called.
        mApplication?.apply {
            if (CommonUtils.isNetworkAvailable(this)) {
                // A new service is created for every request from the client for this context.
                val apiService = ApiClient.getClient(this).create(ApiService::class.java)
                val call = apiService.getMyResult()
                // enqueue returns at once, so the listener is invoked later from this callback,
                // after getMyResult has returned.
                call.enqueue(object : RetroCallbackProvider<ResultResponseModel>(baseActivity) {
                    override fun onSuccess(
                        call: Call<ResultResponseModel>,
                        response: ResultResponseModel
                    ) {
                        Log.d(TAG, "onSuccess")
                        apiResponse.onApiSuccess(response)
                    }

                    override fun onFailed(
                        call: Call<ResultResponseModel>,
                        t: Throwable,
                        statusCode: Int
                    ) {
                        // Only the throwable message is logged and statusCode is not used; the
                        // caller gets the same alert string as when offline, so to it the two
                        // cases look alike.
                        Log.d(TAG, "onFailed " + t.message)
                        apiResponse.onApiFailed(getString(R.string.alert_api_failed))
                    }
                })
            } else {
                // The offline failure reaches the listener synchronously, before the method
                // returns.
                apiResponse.onApiFailed(getString(R.string.alert_api_failed))
            }
        }
    }

    /**
     * Same flow as getMyResult; testId goes to getResultByTest as given, null included.
     */
    fun getResultByTestId(testId: String?, apiResponse: RetroApiListener<ResultResponseModel>) {
        mApplication?.apply {
            if (CommonUtils.isNetworkAvailable(this)) {
                val apiService = ApiClient.getClient(this).create(ApiService::class.java)
                val call = apiService.getResultByTest(testId)
                call.enqueue(object : RetroCallbackProvider<ResultResponseModel>(baseActivity) {
                    override fun onSuccess(
                        call: Call<ResultResponseModel>,
                        response: ResultResponseModel
                    ) {
                        Log.d(TAG, "onSuccess")
                        apiResponse.onApiSuccess(response)
                    }

                    override fun onFailed(
                        call: Call<ResultResponseModel>,
                        t: Throwable,
                        statusCode: Int
                    ) {
                        Log.d(TAG, "onFailed " + t.message)
                        apiResponse.onApiFailed(getString(R.string.alert_api_failed))
                    }
                })
            } else {
                apiResponse.onApiFailed(getString(R.string.alert_api_failed))
            }
        }
    }

    /**
     * Same flow, but the listener receives a ResultDetailsResponseModel; resultId is forwarded
     * without checks.
     */
    fun getResultDetails(
        resultId: String?,
        apiResponse: RetroApiListener<ResultDetailsResponseModel>
    ) {
        mApplication?.apply {
            if (CommonUtils.isNetworkAvailable(this)) {
                val apiService = ApiClient.getClient(this).create(ApiService::class.java)
                val call = apiService.getResultDetails(resultId)
                call.enqueue(object :
                    RetroCallbackProvider<ResultDetailsResponseModel>(baseActivity) {
                    override fun onSuccess(
                        call: Call<ResultDetailsResponseModel>,
                        response: ResultDetailsResponseModel
                    ) {
                        Log.d(TAG, "onSuccess")
                        apiResponse.onApiSuccess(response)
                    }

                    override fun onFailed(
                        call: Call<ResultDetailsResponseModel>,
                        t: Throwable,
                        statusCode: Int
                    ) {
                        Log.d(TAG, "onFailed " + t.message)
                        apiResponse.onApiFailed(getString(R.string.alert_api_failed))
                    }
                })
            } else {
                apiResponse.onApiFailed(getString(R.string.alert_api_failed))
            }
        }
    }

    /**
     * Same flow for one page of the all-India rank list; testId and pageNo are both nullable
     * strings forwarded unchecked, so a page number such as "2" travels as text.
     */
    fun getAllIndiaRank(
        testId: String?,
        pageNo: String?,
        apiResponse: RetroApiListener<AllIndiaRankResponseModel>
    ) {
        mApplication?.apply {
            if (CommonUtils.isNetworkAvailable(this)) {
                val apiService = ApiClient.getClient(this).create(ApiService::class.java)
                val call = apiService.getAllIndiaRank(testId, pageNo)
                call.enqueue(object :
                    RetroCallbackProvider<AllIndiaRankResponseModel>(baseActivity) {
                    override fun onSuccess(
                        call: Call<AllIndiaRankResponseModel>,
                        response: AllIndiaRankResponseModel
                    ) {
                        Log.d(TAG, "onSuccess")
                        apiResponse.onApiSuccess(response)
                    }

                    override fun onFailed(
                        call: Call<AllIndiaRankResponseModel>,
                        t: Throwable,
                        statusCode: Int
                    ) {
                        Log.d(TAG, "onFailed " + t.message)
                        apiResponse.onApiFailed(getString(R.string.alert_api_failed))
                    }
                })
            } else {
                // Offline maps to the same generic failure string used for a failed call.
                apiResponse.onApiFailed(getString(R.string.alert_api_failed))
            }
        }
    }
}
