/*
 * One answer choice of a question, kept as JSON inside Question.answers rather than in its own
 * table.
 */
package com.app.pharma.database

class Options {
    var answer_e: String? = null
    var correct: String? = null
    var question_id: String? = null
    var id: String? = null
    var isSelected:Boolean = false
    var optionId:Int = 0
}
