/*
 * Fetches three home-screen data sets (dashboard menus, slider data and a package list) through
 * ApiService and hands each outcome to a RetroApiListener. Every method follows one path: it
 * checks connectivity using the application as Context, builds a service proxy from ApiClient,
 * enqueues the request inside a RetroCallbackProvider tied to the activity, and forwards the
 * parsed body or a fixed failure message. All failures reach the caller as the same string
 * resource, so the cause shows up only in the debug log.
 */
package com.app.pharma.provider

import android.util.Log
import com.ixdetix.accessories.provider.BaseProvider
import com.app.pharma.models.DashboardResponseModel
import com.app.pharma.models.PackageResponseModel
import com.app.pharma.models.SliderResponseModel
import com.app.pharma.network.ApiClient
import com.app.pharma.network.ApiService
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.network.network.RetroCallbackProvider
import com.app.pharma.pharmasapience.R
import com.app.pharma.ui.BaseActivity
import com.bhaskar.utils.CommonUtils
import retrofit2.Call

/**
 * The activity is passed to every RetroCallbackProvider, and its mApplication goes to BaseProvider
 * and becomes the nullable mApplication these methods read.
 */
class HomeApiProvider(private val baseActivity: BaseActivity) : BaseProvider(baseActivity.mApplication) {

    companion object {
        internal val TAG = HomeApiProvider::class.java.simpleName
    }

    fun getDashboardMenus(apiResponse: RetroApiListener<DashboardResponseModel>) {
        // If mApplication is null the block is skipped and apiResponse gets no callback at all;
        // inside run, this is the application, used for the network check, the client and
        // getString.
        mApplication?.run {
            // When offline, the else branch reports failure synchronously, before the method
            // returns, while the online path reports later from the enqueued callback.
            if (CommonUtils.isNetworkAvailable(this))
                // A fresh service proxy is created on each call; enqueue returns at once and the
                // result arrives in onSuccess or onFailed.
                ApiClient.getClient(this).create(ApiService::class.java).getDashboardMenus().enqueue(object : RetroCallbackProvider<DashboardResponseModel>(baseActivity) {
                    override fun onSuccess(call: Call<DashboardResponseModel>, response: DashboardResponseModel) {
                        Log.d(TAG, "onSuccess")
                        apiResponse.onApiSuccess(response)
                    }

                    override fun onFailed(call: Call<DashboardResponseModel>, t: Throwable, statusCode: Int) {
                        Log.d(TAG, "onFailed " + t.message)
                        // The throwable and statusCode are dropped, so the listener gets the same
                        // alert_api_failed text whatever the cause.
                        apiResponse.onApiFailed(getString(R.string.alert_api_failed))
                    }
                }) else
                apiResponse.onApiFailed(getString(R.string.alert_api_failed))
        }
    }

    fun getSliderData(apiResponse: RetroApiListener<SliderResponseModel>) {
        mApplication?.run {
            if (CommonUtils.isNetworkAvailable(this))
                ApiClient.getClient(this).create(ApiService::class.java).getSliderData().enqueue(object : RetroCallbackProvider<SliderResponseModel>(baseActivity) {
                    override fun onSuccess(call: Call<SliderResponseModel>, response: SliderResponseModel) {
                        Log.d(TAG, "onSuccess")
                        apiResponse.onApiSuccess(response)
                    }

                    override fun onFailed(call: Call<SliderResponseModel>, t: Throwable, statusCode: Int) {
                        Log.d(TAG, "onFailed " + t.message)
                        apiResponse.onApiFailed(getString(R.string.alert_api_failed))
                    }
                }) else
                apiResponse.onApiFailed(getString(R.string.alert_api_failed))
        }
    }

    /**
     * packageId is passed to getPackageList as it is, null included.
     */
    fun getPackageList(packageId: String?, apiResponse: RetroApiListener<PackageResponseModel>) {
        mApplication?.run {
            if (CommonUtils.isNetworkAvailable(this))
                ApiClient.getClient(this).create(ApiService::class.java).getPackageList(packageId).enqueue(object : RetroCallbackProvider<PackageResponseModel>(baseActivity) {
                    override fun onSuccess(call: Call<PackageResponseModel>, response: PackageResponseModel) {
                        Log.d(TAG, "onSuccess")
                        apiResponse.onApiSuccess(response)
                    }

                    override fun onFailed(call: Call<PackageResponseModel>, t: Throwable, statusCode: Int) {
                        Log.d(TAG, "onFailed " + t.message)
                        apiResponse.onApiFailed(getString(R.string.alert_api_failed))
                    }
                }) else
                apiResponse.onApiFailed(getString(R.string.alert_api_failed))
        }
    }
}
