/*
 * Stores itself during onCreate; getApplicationInstance returns null if called on this instance
 * before onCreate runs.
 */
package com.app.pharma

import android.app.Application

class BaseApplication : Application() {

    // Instance of application
    private var sInstance: BaseApplication? = null


    fun getApplicationInstance(): BaseApplication? {
        return sInstance
    }

    override fun onCreate() {
        super.onCreate()
        sInstance = this
    }

}
