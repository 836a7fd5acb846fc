/*
 * Builds Retrofit instances for two base URLs that share one setup. Each uses an OkHttp client
 * with 30-second read and connect timeouts, an interceptor that adds the stored API token as the
 * X-API-KEY header, the RxJava2 call adapter and a lenient Gson converter. getClient and
 * getSmsClient each build a fresh OkHttpClient through getOkHttpClient, so each returned Retrofit
 * has its own dispatcher and its own request limit.
 */
package com.app.pharma.network

import com.app.pharma.BaseApplication
import com.app.pharma.utils.AppConstant
import com.app.pharma.utils.AppSharedPref
import com.google.gson.GsonBuilder

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    private val TAG = ApiClient::class.java.simpleName

    private fun getOkHttpClient(application: BaseApplication): OkHttpClient {

        val builder = OkHttpClient.Builder()
            .readTimeout(30L, TimeUnit.SECONDS)
            .connectTimeout(30L, TimeUnit.SECONDS)


        builder.addInterceptor(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): okhttp3.Response {

                // The token is read from AppSharedPref on every request, not once when the client
                // is built. A token saved after the client exists is therefore used on the next
                // call. When no token is stored, the header is still sent with an empty value.
                val requestBuilder = chain.request().newBuilder()

                // Token
                val currentToken = AppSharedPref(application).getApiToken()
                requestBuilder.addHeader("X-API-KEY", currentToken ?: "")
                return chain.proceed(requestBuilder.build())
            }
        })
        val client = builder.build()
        val dispatcher = client.dispatcher()
        // Limits concurrent asynchronous requests on this client to 8, where OkHttp's default is
        // 64. Further enqueued calls wait in the dispatcher queue.
        dispatcher.maxRequests = 8

        return client
    }

    /**
     * setLenient lets Gson accept JSON that a strict parser would reject, such as unquoted names
     * or single-quoted strings.
     */
    fun getClient(application: BaseApplication): Retrofit {
        return Retrofit.Builder()
            .client(getOkHttpClient(application))
            .baseUrl(AppConstant.BASE_URL)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .build()
    }

    fun getSmsClient(application: BaseApplication): Retrofit {
        return Retrofit.Builder()
            .client(getOkHttpClient(application))
            .baseUrl(AppConstant.SMS_BASE_URL)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .build()
    }
}
