/*
 * Gives every subclass activity a self reference, a shared-preferences helper and the cast
 * application object, all set in onCreate.
 */
package com.app.pharma.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.app.pharma.BaseApplication
import com.app.pharma.utils.AppSharedPref

open class BaseActivity : AppCompatActivity() {
    /**
     * JvmName renames the generated getters so they don't clash on the JVM with getMBaseActivity
     * and getMAppSharedPref below.
     */
    @get:JvmName("baseActivity") lateinit var mBaseActivity: BaseActivity
    @get:JvmName("appSharedPref") lateinit var mAppSharedPref : AppSharedPref
    fun getMBaseActivity() = mBaseActivity
    fun getMAppSharedPref() = mAppSharedPref
    lateinit var mApplication : BaseApplication

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBaseActivity = this
        mAppSharedPref = AppSharedPref(this)
        mApplication = application as BaseApplication
    }
}
