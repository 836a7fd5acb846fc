/*
 * Holds the response for a test's ranking: Gson fills the inherited status fields and a Data
 * object, which carries the current user's test summary and a list of Result rows, one per ranked
 * user. Each JSON key is bound by @SerializedName, so the Kotlin names can differ from the keys.
 * Screens read data, then data.resultList, and must null-check both because Gson leaves them null
 * when the keys are missing.
 */
package com.app.pharma.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AllIndiaRankResponseModel : BaseResponseModel(){
    @SerializedName("data")
    @Expose
   var data: Data? = null

    /**
     * Summary block for one test: its name, publish date, the marks obtained and the cutoff, plus
     * the ranked rows.
     */
    inner  class Data{
        @SerializedName("result")
        @Expose
        var resultList: List<Result>? = null

        @SerializedName("publish_date")
        @Expose
        var publish_date: String? = null

        /**
         * Whole-number marks; the field stays 0 when the key is absent, so 0 cannot be told apart
         * from a missing value.
         */
        @SerializedName("mark_obtained")
        @Expose
        var mark_obtained: Int = 0

        @SerializedName("test_cutoff")
        @Expose
        var test_cutoff: Int = 0

        @SerializedName("test_name")
        @Expose
        var test_name: String? = null


        /**
         * One ranked entry; score is a Float, so fractional scores such as 42.5 survive, while
         * wrong and attempt are counts.
         */
        inner class Result{
            @SerializedName("dated")
            @Expose
            var dated:String? = null

            @SerializedName("collage")
            @Expose
            var collage:String? = null

            @SerializedName("wrong")
            @Expose
            var wrong:Int = 0

            @SerializedName("score")
            @Expose
            var score:Float = 0f

            @SerializedName("city")
            @Expose
            var city:String? = null

            @SerializedName("attempt")
            @Expose
            var attempt:Int = 0

            @SerializedName("user_id")
            @Expose
            var user_id:String?   = null

            @SerializedName("id")
            @Expose
            var id:String? = null

            @SerializedName("user_fullname")
            @Expose
            var user_fullname:String? = null


        }
    }
}
