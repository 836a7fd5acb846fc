/*
 * Wraps the backend calls for the package and test flow: listing packages, loading categories for
 * a package, loading tests for a category, loading a test's questions and submitting answers. Each
 * public method follows the same path: take the application from the base provider, check
 * connectivity, build an ApiService from ApiClient, enqueue an asynchronous call with a
 * RetroCallbackProvider bound to the activity, and forward the outcome to the caller's
 * RetroApiListener. Every failure, whether offline or a failed call, reaches the listener as the
 * same localized alert text. No state is kept between calls, so the methods can be called in any
 * order.
 */
package com.app.pharma.provider

import android.util.Log
import com.ixdetix.accessories.provider.BaseProvider
import com.app.pharma.models.PackageResponseModel
import com.app.pharma.models.QuestionResponseModel
import com.app.pharma.models.ResultResponseOnTestCompleteModel
import com.app.pharma.models.TestCategoryResponseModel
import com.app.pharma.models.TestResponseModel
import com.app.pharma.models.request_model.ExamSubmitRequestModel
import com.app.pharma.network.ApiClient
import com.app.pharma.network.ApiService
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.network.network.RetroCallbackProvider
import com.app.pharma.pharmasapience.R
import com.app.pharma.ui.BaseActivity
import com.bhaskar.utils.CommonUtils
import retrofit2.Call

/**
 * The activity is used twice: its mApplication goes to BaseProvider, and the activity itself is
 * handed to every RetroCallbackProvider this class creates.
 */
class PackageApiProvider(private val baseActivity: BaseActivity) : BaseProvider(baseActivity.mApplication) {

    companion object {
        /**
         * Shared log tag for the success and failure lines of all five requests.
         */
        private val TAG = PackageApiProvider::class.java.simpleName
    }

    /*Get package list*/
    fun getMyPackageList(apiResponse: RetroApiListener<PackageResponseModel>) {
        // When mApplication is null the whole block is skipped, so the listener gets neither
        // onApiSuccess nor onApiFailed; callers should not assume exactly one callback always
        // arrives.
        mApplication?.let { application ->
            if (CommonUtils.isNetworkAvailable(application)) {
                // A fresh ApiService is created on every call; enqueue returns immediately and the
                // listener is invoked later from the callback.
                ApiClient.getClient(application).create(ApiService::class.java)
                    .getMyPackageList()
                    .enqueue(object : RetroCallbackProvider<PackageResponseModel>(baseActivity) {
                        override fun onSuccess(call: Call<PackageResponseModel>, response: PackageResponseModel) {
                            Log.d(TAG, "onSuccess")
                            apiResponse.onApiSuccess(response)
                        }

                        // The status code is ignored and the throwable message is only logged; the
                        // caller receives a fixed string, so a 401 and a timeout look the same to
                        // it.
                        override fun onFailed(
                            call: Call<PackageResponseModel>, t: Throwable, statusCode: Int
                        ) {
                            Log.d(TAG, "onFailed " + t.message)
                            apiResponse.onApiFailed(application.getString(R.string.alert_api_failed))
                        }
                    })
            } else {
                // Offline uses the same alert string as a failed request, so the listener cannot
                // tell the two cases apart.
                apiResponse.onApiFailed(application.getString(R.string.alert_api_failed))
            }
        }
    }


    // Get Test Category List
    fun getTestCategories(packageId: String?, apiResponse: RetroApiListener<TestCategoryResponseModel>) {
        // packageId is nullable and is passed to the service without validation; what a null
        // produces depends on the ApiService declaration.
        mApplication?.let { application ->
            if (CommonUtils.isNetworkAvailable(application)) {
                ApiClient.getClient(application).create(ApiService::class.java)
                    .getTestCategories(packageId)
                    .enqueue(object : RetroCallbackProvider<TestCategoryResponseModel>(baseActivity) {
                        override fun onSuccess(call: Call<TestCategoryResponseModel>, response: TestCategoryResponseModel) {
                            Log.d(TAG, "onSuccess")
                            apiResponse.onApiSuccess(response)
                        }

                        // As in the package list, the HTTP status and error detail are dropped
                        // before reaching the listener.
                        override fun onFailed(
                            call: Call<TestCategoryResponseModel>, t: Throwable, statusCode: Int
                        ) {
                            Log.d(TAG, "onFailed " + t.message)
                            apiResponse.onApiFailed(application.getString(R.string.alert_api_failed))
                        }
                    })
            } else {
                apiResponse.onApiFailed(application.getString(R.string.alert_api_failed))
            }
        }
    }


    //Get Available Test
    fun getAvailableTest(catId: String?, apiResponse: RetroApiListener<TestResponseModel>) {
        // catId is forwarded unchecked, like the package id above; the response is delivered
        // unchanged as a TestResponseModel.
        mApplication?.let { application ->
            if (CommonUtils.isNetworkAvailable(application)) {
                ApiClient.getClient(application).create(ApiService::class.java)
                    .getAvailableTest(catId)
                    .enqueue(object : RetroCallbackProvider<TestResponseModel>(baseActivity) {
                        override fun onSuccess(call: Call<TestResponseModel>, response: TestResponseModel) {
                            Log.d(TAG, "onSuccess")
                            apiResponse.onApiSuccess(response)
                        }

                        // Failure handling matches the other requests: log the message, report the
                        // fixed alert text.
                        override fun onFailed(
                            call: Call<TestResponseModel>, t: Throwable, statusCode: Int
                        ) {
                            Log.d(TAG, "onFailed " + t.message)
                            apiResponse.onApiFailed(application.getString(R.string.alert_api_failed))
                        }
                    })
            } else {
                apiResponse.onApiFailed(application.getString(R.string.alert_api_failed))
            }
        }
    }


    //Get Test Question List
    fun getTestQuestionList(testId: String?, apiResponse: RetroApiListener<QuestionResponseModel>) {
        // testId is nullable and forwarded as is; the listener receives the whole
        // QuestionResponseModel on success.
        mApplication?.let { application ->
            if (CommonUtils.isNetworkAvailable(application)) {
                ApiClient.getClient(application).create(ApiService::class.java)
                    .getTestQuestionList(testId)
                    .enqueue(object : RetroCallbackProvider<QuestionResponseModel>(baseActivity) {
                        override fun onSuccess(call: Call<QuestionResponseModel>, response: QuestionResponseModel) {
                            Log.d(TAG, "onSuccess")
                            apiResponse.onApiSuccess(response)
                        }

                        // A failed question load reports only the generic alert, so a caller
                        // cannot retry selectively by error type.
                        override fun onFailed(
                            call: Call<QuestionResponseModel>, t: Throwable, statusCode: Int
                        ) {
                            Log.d(TAG, "onFailed " + t.message)
                            apiResponse.onApiFailed(application.getString(R.string.alert_api_failed))
                        }
                    })
            } else {
                apiResponse.onApiFailed(application.getString(R.string.alert_api_failed))
            }
        }
    }


    //Submit Test answer
    fun submitAnswerOnServer(
        requestModel: ExamSubmitRequestModel,
        apiResponse: RetroApiListener<ResultResponseOnTestCompleteModel>
    ) {
        // The request model is sent exactly as built by the caller; this method neither copies nor
        // checks it.
        mApplication?.let { application ->
            if (CommonUtils.isNetworkAvailable(application)) {
                ApiClient.getClient(application).create(ApiService::class.java)
                    .submitAnswerOnServer(requestModel)
                    .enqueue(object : RetroCallbackProvider<ResultResponseOnTestCompleteModel>(
                        baseActivity
                    ) {
                        override fun onSuccess(
                            call: Call<ResultResponseOnTestCompleteModel>,
                            response: ResultResponseOnTestCompleteModel
                        ) {
                            Log.d(TAG, "onSuccess")
                            apiResponse.onApiSuccess(response)
                        }

                        // If the submission fails, the caller gets only the alert text and cannot
                        // tell whether the server stored the answers.
                        override fun onFailed(
                            call: Call<ResultResponseOnTestCompleteModel>, t: Throwable, statusCode: Int
                        ) {
                            Log.d(TAG, "onFailed " + t.message)
                            apiResponse.onApiFailed(application.getString(R.string.alert_api_failed))
                        }
                    })
            } else {
                // An offline submission is never queued or retried here; the caller must keep the
                // request model if it wants to resend it.
                apiResponse.onApiFailed(application.getString(R.string.alert_api_failed))
            }
        }
    }


}
