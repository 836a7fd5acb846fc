/*
 * Maps a response whose "data" is a single result, reusing ResultResponseModel.Result along with
 * its Parcel support.
 */
package com.app.pharma.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResultResponseOnTestCompleteModel : BaseResponseModel() {

    @SerializedName("data")
    @Expose
    var result: ResultResponseModel.Result? = null
}
