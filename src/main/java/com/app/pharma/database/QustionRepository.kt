/*
 * Runs QuestionDao work off the main thread, with each call starting its own AsyncTask that
 * fetches the shared AppDatabase. Writes start and return at once. Only the list insert reports
 * completion, through DBTaskListener on the main thread. Reads go through GetAllQuestionTask, and
 * the caller waits for the LiveData it returns.
 */
package com.app.pharma.database

import android.content.Context
import android.os.AsyncTask

import androidx.lifecycle.LiveData

class QustionRepository(val context: Context) {

    fun getAllQuestions(testId: String?):LiveData<List<Question>> {
        // get() blocks until doInBackground returns. The LiveData itself fills in later, once it
        // is observed.
        return GetAllQuestionTask(testId).execute().get()
    }

    fun insertQuestions(question: Question) {
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                AppDatabase.getDatabase(context).questDao().insertQuestion(question)
                return null
            }
        }.execute()
    }

    interface DBTaskListener {
        fun onDbTaskFinish()
    }

    /**
     * Each question is handled in turn. With no stored row, it is inserted. If the stored version
     * is 2 and the incoming one is 3, it is updated. If the incoming version is 2 or lower, the
     * stored row stays as is.
     */
    fun insertQuestions(testId: String?, questions: List<Question>, dbTaskListener: DBTaskListener?) {
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                val dao = AppDatabase.getDatabase(context).questDao()
                // Existing questions are only replaced by a newer version
                for (q in questions) {
                    val existingQ = dao.getQuestionById(q.question_id.toString())
                    if (existingQ != null) {
                        if (existingQ.question_version < q.question_version) {
                            dao.update(q)
                        }
                    } else {
                        dao.insertQuestion(q)
                    }
                }
                return null
            }

            /**
             * This runs on the main thread after the whole loop, so the listener fires only once
             * every insert and update is done.
             */
            override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)
                dbTaskListener?.onDbTaskFinish()
            }
        }.execute()
    }


    fun updateQuestion(question: Question) {
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                AppDatabase.getDatabase(context).questDao().update(question)
                return null
            }
        }.execute()
    }


    fun deleteQuestions(testId: String) {
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                AppDatabase.getDatabase(context).questDao().deleteQuestionById(testId)
                return null
            }
        }.execute()
    }

    private inner class GetAllQuestionTask internal constructor(private val testId: String?) :
        AsyncTask<Void, Void, LiveData<List<Question>>>() {
        override fun doInBackground(vararg params: Void): LiveData<List<Question>> {
            return AppDatabase.getDatabase(context).questDao().fetchAllQuestionByTestID(testId)

        }
    }
}
