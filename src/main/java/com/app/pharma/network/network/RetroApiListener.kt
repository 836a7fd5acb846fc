package com.app.pharma.network.network

/**
 * Providers report each request's outcome through one of these methods.
 */
interface RetroApiListener<T> {
    /**
     * When API Fail
     *
     * @param message: Message
     */
    fun onApiFailed(message: String)

    /**
     * When API Success
     *
     * @param response: API Response
     */
    fun onApiSuccess(response: T)
}
