/*
 * Maps the "data" array of the downloads response to DownLoad entries, each with an id, a title, a
 * document path and a description.
 */
package com.app.pharma.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DownloadResponseModel : BaseResponseModel() {
    @SerializedName("data")
    @Expose
    var downLoadList: List<DownLoad>? = null

    inner class DownLoad {
        @SerializedName("id")
        @Expose
        var id: String? = null

        @SerializedName("title")
        @Expose
        var title: String? = null

        /**
         * The JSON key "doc_path" is exposed as docPath.
         */
        @SerializedName("doc_path")
        @Expose
        var docPath: String? = null

        @SerializedName("description")
        @Expose
        var description: String? = null
    }
}
