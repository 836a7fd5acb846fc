/*
 * Request body for the submit-test call in ApiService, holding the test id, the time taken and one
 * QuestionModel per answered question.
 */
package com.app.pharma.models.request_model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ExamSubmitRequestModel {

    @SerializedName("test_id")
    @Expose
    var test_id: String? = null

    @SerializedName("time_taken")
    @Expose
    var time_taken: String? = null

    @SerializedName("test_details")
    @Expose
    var test_details: List<QuestionModel>? = null


    /**
     * Gson omits null fields unless built with serializeNulls, which ApiClient's builder does not
     * call, so unset qid, answer_id or dated are left out of the JSON. flag is an Int defaulting
     * to 0, so it is always sent.
     */
    class QuestionModel {

        @SerializedName("qid")
        @Expose
        var qid: String? = null

        @SerializedName("answer_id")
        @Expose
        var answer_id: String? = null

        @SerializedName("flag")
        @Expose
        var flag: Int = 0

        @SerializedName("dated")
        @Expose
        var dated: String? = null

    }
}
