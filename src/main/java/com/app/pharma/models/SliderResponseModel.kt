/*
 * Maps a response whose "data" array of strings becomes a mutable list that callers may modify.
 */
package com.app.pharma.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SliderResponseModel : BaseResponseModel() {

    @SerializedName("data")
    @Expose
    var slideImageList: MutableList<String>? = null
}
