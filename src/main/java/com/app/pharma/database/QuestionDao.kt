/*
 * Room queries over the Question table. The LiveData queries load in the background and emit again
 * whenever the table changes; the others run on the calling thread.
 */
package com.app.pharma.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface QuestionDao {

    /**
     * This insert uses Room's default conflict handling, so inserting an existing question_id
     * fails. Callers check getQuestionById first.
     */
    @Insert
    fun insertQuestion(question: Question)

    /**
     * Rows whose question_id already exists are skipped, not updated.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAllQuestion(questions: List<Question>)

    @Query("SELECT * FROM `Question`")
    fun fetchAllQuestion(): LiveData<List<Question>>

    @Query("SELECT * FROM `Question` where test_id=:test_id")
    fun fetchAllQuestionByTestID(test_id: String?): LiveData<List<Question>>

    @Update
    fun update(question: Question)

    @Delete
    fun delete(question: Question)

    /**
     * Deletes every question of the given test, not a single question.
     */
    @Query("DELETE  FROM `Question` where test_id=:test_id")
    fun deleteQuestionById(test_id: String?)

    @Query("SELECT * FROM `Question` where question_id = :questionId")
    fun getQuestionById(questionId: String?): Question?

    @Query("SELECT * FROM `Question` where test_id=:test_id")
    fun fetchQuestionByTestId(test_id: String?): Question

}
