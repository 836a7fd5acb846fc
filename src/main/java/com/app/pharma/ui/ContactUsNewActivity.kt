/*
 * Shows a contact screen whose buttons hand the displayed phone numbers, email address and website
 * to other apps through implicit intents. onCreate inflates the layout, sets up the toolbar with
 * an up arrow and then wires the buttons in initUI. Each handler trims its paired text view and
 * passes it to a helper that catches and prints any failure to start an activity.
 */
package com.app.pharma.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import com.app.pharma.pharmasapience.R
import kotlinx.android.synthetic.main.activity_contact_us.*

class ContactUsNewActivity : BaseActivity() {
    companion object {
        private val TAG = ContactUsNewActivity::class.java.simpleName
        /**
         * A null bundle just means the launch intent carries no extras.
         */
        fun startActivity(context : Activity, bundle: Bundle?) {
            val intent = Intent(context, ContactUsNewActivity::class.java)
            bundle?.let {
                intent.putExtras(it)
            }
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_contact_us)
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayUseLogoEnabled(true)
        initUI()
    }

    private fun initUI() {
        // The title is the contact-menu string with one leading space.
        supportActionBar?.title = " "+ getString(R.string.menu_contact_us)

// The text is read at click time, so the view's current contents are used.
tvBtnCall1.setOnClickListener {
    val strMobile = tvMobile1.text.toString()
    callToNumber(strMobile.trim())
}

        tvBtnCall2.setOnClickListener {
            val strMobile = tvMobile2.text.toString()
            callToNumber(strMobile.trim())
        }
        tvBtnCall3.setOnClickListener {
            val strMobile = tvMobile3.text.toString()
            callToNumber(strMobile.trim())
        }
        tvBtnCall4.setOnClickListener {
            val strMobile = tvMobile4.text.toString()
            callToNumber(strMobile.trim())
        }
        tvBtnEmail.setOnClickListener {
            val strEmail = tvEmail.text.toString()
            emailtoId(strEmail.trim())
        }
        tvBtnWebSite.setOnClickListener {
            val strWebSite = tvWebSite.text.toString()
            openUrl(strWebSite.trim())
        }
    }



    // The home (up) item triggers back navigation, but every item still falls through to super,
    // whose result is returned.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }

        }
        return super.onOptionsItemSelected(item)
    }

    // ACTION_DIAL only opens the dialer with the number filled in, so the user still places the
    // call; for example " 123 " arrives trimmed and becomes tel:123.
    private fun callToNumber(phoneNo: String) {
        try {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNo"))
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()

        }

    }

    // The address goes in as a one-element EXTRA_EMAIL array, with a fixed subject and an empty
    // body, and the user picks the app from a chooser.
    private fun emailtoId(emailId: String) {
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/html"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailId))
            intent.putExtra(Intent.EXTRA_SUBJECT, "Subject")
            intent.putExtra(Intent.EXTRA_TEXT, "")

            startActivity(Intent.createChooser(intent, "Send Email"))

        } catch ( e : Exception) {
            e.printStackTrace()
        }

    }

    private fun openUrl(url: String) {
        try {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse("https://$url")
            startActivity(i)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
