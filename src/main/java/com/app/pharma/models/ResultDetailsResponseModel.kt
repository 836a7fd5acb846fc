/*
 * Maps the per-question breakdown of a result. "data" holds a "question" array, and each item
 * pairs one question object with its list of answer options. The nested classes mirror that JSON
 * nesting one class per level, so a new field has to go in the class that matches its JSON depth.
 */
package com.app.pharma.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResultDetailsResponseModel : BaseResponseModel() {

    @SerializedName("data")
    @Expose
    var resultData: ResultDetailsResponseModel.Data? = null

    inner class Data {
        @SerializedName("question")
        @Expose
        var questionsList: List<QuestionListItem>? = null

        inner class QuestionListItem {

            @SerializedName("answer")
            @Expose
            var answers: List<Answer>? = null

            /**
             * This Question is the nested class below, not the com.app.pharma.database.Question
             * used by QuestionResponseModel.
             */
            @SerializedName("question")
            @Expose
            var question: Question? = null

            inner class Answer {
                @SerializedName("id")
                @Expose
                var id: String? = null

                @SerializedName("question_id")
                @Expose
                var question_id: String? = null

                @SerializedName("answer_e")
                @Expose
                var answer_e: String? = null

                @SerializedName("correct")
                @Expose
                var correct: Int = 0

                @SerializedName("point")
                @Expose
                var point: String? = null

                /**
                 * Kept as a string, so ordering answers by it needs numeric parsing, because
                 * string order puts "10" before "2".
                 */
                @SerializedName("sort_order")
                @Expose
                var sort_order: String? = null
            }

            /**
             * Shares the question_id and point keys with Answer, but the two classes are filled
             * from different JSON objects.
             */
            inner class Question {
                @SerializedName("question_id")
                @Expose
                var question_id: String? = null

                @SerializedName("test_id")
                @Expose
                var test_id: String? = null

                @SerializedName("cat_id")
                @Expose
                var cat_id: String? = null

                @SerializedName("instruction")
                @Expose
                var instruction: String? = null

                @SerializedName("subject")
                @Expose
                var subject: String? = null

                @SerializedName("level")
                @Expose
                var level: String? = null

                @SerializedName("question_e")
                @Expose
                var question_e: String? = null

                @SerializedName("image")
                @Expose
                var image: String? = null

                @SerializedName("point")
                @Expose
                var point: String? = null

                @SerializedName("solution")
                @Expose
                var solution: String? = null

                @SerializedName("status")
                @Expose
                var status: String? = null

                @SerializedName("unused")
                @Expose
                var unused: String? = null

                @SerializedName("student_answer_id")
                @Expose
                var student_answer_id: String? = null
            }
        }
    }
}
