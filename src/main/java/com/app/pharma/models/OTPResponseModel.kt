/*
 * Holds the reply to an OTP request: a request id, a type and a message.
 */
package com.app.pharma.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Does not extend BaseResponseModel, so this reply has no statusCode, status or empty-string
 * message defaults, and all three fields may be null.
 */
class OTPResponseModel {
    @SerializedName("request_id")
    @Expose
    var requestId: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("message")
    @Expose
    var message: String? = null
}
