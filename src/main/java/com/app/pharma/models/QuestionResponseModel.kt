/*
 * Maps a test description whose fields sit at the top level of the response rather than under
 * "data". Its "questions" array is parsed into the database Question type.
 */
package com.app.pharma.models

import com.app.pharma.database.Question
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class QuestionResponseModel : BaseResponseModel() {

    @SerializedName("test_id")
    @Expose
    var test_id: String? = null

    @SerializedName("test_name")
    @Expose
    var test_name: String? = null

    @SerializedName("test_time")
    @Expose
    var test_time: String? = null

    @SerializedName("test_level")
    @Expose
    var test_level: String? = null

    /**
     * "test_questions" is read as one string, separate from the parsed list in questions.
     */
    @SerializedName("test_questions")
    @Expose
    var test_questions: String? = null

    @SerializedName("test_type")
    @Expose
    var test_type: String? = null

    @SerializedName("test_subject_id")
    @Expose
    var test_subject_id: String? = null

    @SerializedName("test_subject_name")
    @Expose
    var test_subject_name: String? = null

    @SerializedName("test_package_id")
    @Expose
    var test_package_id: String? = null

    @SerializedName("test_package_name")
    @Expose
    var test_package_name: String? = null

    /**
     * The key spelling "cateory" must match the server JSON exactly; correcting it in the
     * annotation would stop this field from being filled.
     */
    @SerializedName("test_package_cateory")
    @Expose
    var test_package_cateory: String? = null

    @SerializedName("test_cateory_id")
    @Expose
    var test_cateory_id: String? = null

    @SerializedName("questions")
    @Expose
    var questions: List<Question>? = null
}
