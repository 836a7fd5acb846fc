/*
 * Room database holding the Question table, reached through getDatabase. getDatabase builds one
 * shared instance on first use and returns that instance afterwards.
 */
package com.app.pharma.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [Question::class], version = 35, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun questDao(): QuestionDao


    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {

            INSTANCE?.let { return it }

            synchronized(this) {
                // Another thread may have built it while this one waited for the lock.
                INSTANCE?.let { return it }
                // fallbackToDestructiveMigration wipes the tables when version 35 changes with no
                // migration. applicationContext keeps the shared instance from holding an
                // Activity.
                val instance =
                    Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java, "question_database"
                    ).fallbackToDestructiveMigration().build()
                INSTANCE = instance
                return instance
            }
        }
    }
}
