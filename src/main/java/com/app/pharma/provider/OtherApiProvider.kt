/*
 * Loads four independent data sets (downloads, news, contact details and about-page content) from
 * ApiService and reports each to a RetroApiListener typed to its response model. Each method
 * guards on a non-null application, then either reports an offline failure at once or enqueues the
 * request wrapped in a RetroCallbackProvider built with the activity. That wrapper's onSuccess
 * receives the already-typed body, which is passed through untouched, and its onFailed collapses
 * every error into one localized message. The methods share no state besides the application and
 * activity references, so they can be called in any order or at the same time.
 */
package com.app.pharma.provider

import android.util.Log
import com.ixdetix.accessories.provider.BaseProvider
import com.app.pharma.models.AboutUsResponseModel
import com.app.pharma.models.ContactUsResponseModel
import com.app.pharma.models.DownloadResponseModel
import com.app.pharma.models.NewsResponseModel
import com.app.pharma.network.ApiClient
import com.app.pharma.network.ApiService
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.network.network.RetroCallbackProvider
import com.app.pharma.pharmasapience.R
import com.app.pharma.ui.BaseActivity
import com.bhaskar.utils.CommonUtils
import retrofit2.Call

/**
 * The activity reference is used only to construct each RetroCallbackProvider; resource strings
 * and the Context come from the application held by BaseProvider.
 */
class OtherApiProvider(private val baseActivity: BaseActivity) : BaseProvider(baseActivity.mApplication) {

    companion object {
        /**
         * Log tag for this class, taken from the class's simple name.
         */
        internal val TAG = OtherApiProvider::class.java.simpleName
    }

    fun getDownloads(apiResponse: RetroApiListener<DownloadResponseModel>) {
        // A null mApplication makes the call a silent no-op: neither onApiSuccess nor onApiFailed
        // fires, so a caller waiting on a loading state is left waiting.
        mApplication?.run {
            // The offline check happens before any request is built, and its else branch sends the
            // same failure text a network error would, so the listener cannot tell the two apart.
            if (CommonUtils.isNetworkAvailable(this))
                // The ApiService method getDownloadList is not named like the provider method
                // getDownloads, but this is the pairing.
                ApiClient.getClient(this).create(ApiService::class.java).getDownloadList().enqueue(object : RetroCallbackProvider<DownloadResponseModel>(baseActivity) {
                    override fun onSuccess(call: Call<DownloadResponseModel>, response: DownloadResponseModel) {
                        Log.d(TAG, "onSuccess")
                        apiResponse.onApiSuccess(response)
                    }

                    override fun onFailed(call: Call<DownloadResponseModel>, t: Throwable, statusCode: Int) {
                        Log.d(TAG, "onFailed " + t.message)
                        // Only t.message is logged; statusCode is ignored and the listener gets
                        // the generic alert_api_failed string.
                        apiResponse.onApiFailed(getString(R.string.alert_api_failed))
                    }
                }) else
                apiResponse.onApiFailed(getString(R.string.alert_api_failed))
        }
    }

    fun getNews(apiResponse: RetroApiListener<NewsResponseModel>) {
        mApplication?.run {
            if (CommonUtils.isNetworkAvailable(this))
                // Same flow as getDownloads: one asynchronous request per call, with no caching or
                // deduplication, so repeated calls issue repeated requests.
                ApiClient.getClient(this).create(ApiService::class.java).getNews().enqueue(object : RetroCallbackProvider<NewsResponseModel>(baseActivity) {
                    override fun onSuccess(call: Call<NewsResponseModel>, response: NewsResponseModel) {
                        Log.d(TAG, "onSuccess")
                        apiResponse.onApiSuccess(response)
                    }

                    override fun onFailed(call: Call<NewsResponseModel>, t: Throwable, statusCode: Int) {
                        Log.d(TAG, "onFailed " + t.message)
                        apiResponse.onApiFailed(getString(R.string.alert_api_failed))
                    }
                }) else
                apiResponse.onApiFailed(getString(R.string.alert_api_failed))
        }
    }

    fun getContactUs(apiResponse: RetroApiListener<ContactUsResponseModel>) {
        mApplication?.run {
            if (CommonUtils.isNetworkAvailable(this))
                // The callback delivers the response model straight to apiResponse; any check of
                // its contents is left to the listener.
                ApiClient.getClient(this).create(ApiService::class.java).getContactUs().enqueue(object : RetroCallbackProvider<ContactUsResponseModel>(baseActivity) {
                    override fun onSuccess(call: Call<ContactUsResponseModel>, response: ContactUsResponseModel) {
                        Log.d(TAG, "onSuccess")
                        apiResponse.onApiSuccess(response)
                    }

                    override fun onFailed(call: Call<ContactUsResponseModel>, t: Throwable, statusCode: Int) {
                        Log.d(TAG, "onFailed " + t.message)
                        apiResponse.onApiFailed(getString(R.string.alert_api_failed))
                    }
                }) else
                apiResponse.onApiFailed(getString(R.string.alert_api_failed))
        }
    }

    fun getAboutUs(apiResponse: RetroApiListener<AboutUsResponseModel>) {
        mApplication?.run {
            if (CommonUtils.isNetworkAvailable(this))
                // The about-page request mirrors the others; its outcome arrives after this method
                // has already returned.
                ApiClient.getClient(this).create(ApiService::class.java).getAboutUs().enqueue(object : RetroCallbackProvider<AboutUsResponseModel>(baseActivity) {
                    override fun onSuccess(call: Call<AboutUsResponseModel>, response: AboutUsResponseModel) {
                        Log.d(TAG, "onSuccess")
                        apiResponse.onApiSuccess(response)
                    }

                    override fun onFailed(call: Call<AboutUsResponseModel>, t: Throwable, statusCode: Int) {
                        Log.d(TAG, "onFailed " + t.message)
                        // As in the other methods, error details stop at the log and only the
                        // alert_api_failed message is forwarded.
                        apiResponse.onApiFailed(getString(R.string.alert_api_failed))
                    }
                }) else
                apiResponse.onApiFailed(getString(R.string.alert_api_failed))
        }
    }
}
