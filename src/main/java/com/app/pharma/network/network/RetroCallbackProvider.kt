package com.app.pharma.network.network

import com.app.pharma.ui.BaseActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Turns a Retrofit callback into onSuccess for a successful response with a body, and onFailed
 * for an HTTP error (its status code), an empty body (the status code), or a network failure (-1).
 */
abstract class RetroCallbackProvider<T>(baseActivity: BaseActivity) : Callback<T> {

    abstract fun onSuccess(call: Call<T>, response: T)

    abstract fun onFailed(call: Call<T>, t: Throwable, statusCode: Int)

    override fun onResponse(call: Call<T>, response: Response<T>) {
        val body = response.body()
        when {
            !response.isSuccessful -> onFailed(call, Exception("HTTP " + response.code()), response.code())
            body == null -> onFailed(call, Exception("Empty response body"), response.code())
            else -> onSuccess(call, body)
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        onFailed(call, t, -1)
    }
}
