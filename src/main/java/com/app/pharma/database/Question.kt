/*
 * Room entity for one test question, keyed by question_id, with its answers stored as JSON through
 * DataConverter.
 */
package com.app.pharma.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

@Entity
@TypeConverters(DataConverter::class)
class Question {
    var test_id: String? = ""
    var cat_id: String? = ""
    var level: String? = ""
    var question_e: String? = ""
    var instruction: String? = ""
    var image: String? = ""
    var point: String? = ""
    var unused: String? = ""
    var status: String? = ""

    var answers: List<Options>? = null

    @PrimaryKey
    var question_id: Int = 0

    /**
     * QustionRepository.insertQuestions compares this value: a stored row is only overwritten by a
     * higher version.
     */
    var question_version: Int = 0
    var isAttempt: Boolean = false
    var isMarked: Boolean = false
    var answerId: String? = ""
}
