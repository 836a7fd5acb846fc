/*
 * Holds the application object passed in at construction, so subclasses can reach it through
 * mApplication.
 */
package com.ixdetix.accessories.provider

import com.app.pharma.BaseApplication

abstract class BaseProvider
/**
 * Constructor
 *
 * @param application - Application
 */
constructor(application: BaseApplication) {

    /**
     * Application
     */
    protected var mApplication: BaseApplication? = null

    init {
        mApplication = application
    }
}
