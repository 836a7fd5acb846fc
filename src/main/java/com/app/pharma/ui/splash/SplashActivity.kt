/*
 * Shows the splash layout, then after SPLASH_DISPLAY_LENGTH (3000 ms) starts MainActivity and
 * finishes itself, so the splash screen is not left on the back stack; onDestroy cancels the
 * pending launch.
 */
package com.app.pharma.ui.splash

import android.os.Bundle
import android.os.Handler
import com.app.pharma.pharmasapience.R
import com.app.pharma.ui.BaseActivity
import com.app.pharma.ui.home.MainActivity

class SplashActivity : BaseActivity() {

    private var handler: Handler? = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)

        handler?.postDelayed({
            MainActivity.startActivity(mBaseActivity, null)
            finish()
        }, SPLASH_DISPLAY_LENGTH)
    }


    override fun onDestroy() {
        // Passing null drops every pending post, so leaving within the three seconds means
        // MainActivity is never started.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        private val TAG = SplashActivity::class.java.simpleName
        private const val SPLASH_DISPLAY_LENGTH = 3000L
    }

}
