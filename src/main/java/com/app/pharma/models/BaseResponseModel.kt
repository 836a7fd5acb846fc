/*
 * Base class for the app's API responses: subclasses add their own "data" payload, and all of them
 * share statusCode, status and the two message strings read here. Gson writes the fields directly,
 * and the custom getters turn a missing message into an empty string on first read.
 */
package com.app.pharma.models

import com.bhaskar.utils.GsonProguardMarker
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class BaseResponseModel : GsonProguardMarker{
    @SerializedName("statusCode")
    @Expose
    var statusCode: Int = 0

    @SerializedName("status")
    @Expose
    var status: Boolean = false

    @SerializedName("success_message")
    @Expose
    var successMessage: String? = null
        get() {
            // Gson sets the backing field by reflection, so a missing or JSON-null
            // "success_message" lands here as null; it is replaced and stored as "", so callers
            // never receive null from this getter.
            if (field == null) {
                field = ""
            }
            return field
        }

    @SerializedName("errors")
    @Expose
    var errors: String? = null
        get() {
            // Same rule as successMessage: a missing "errors" key reads as "" and not null.
            if (field == null) {
                field = ""
            }
            return field
        }
}
