/*
 * Gson maps the response's "data" string onto aboutAsData, next to the status and message fields
 * inherited from BaseResponseModel.
 */
package com.app.pharma.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AboutUsResponseModel : BaseResponseModel() {
    @SerializedName("data")
    @Expose
    var aboutAsData: String? = null

}
