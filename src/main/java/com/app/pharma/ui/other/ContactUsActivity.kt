/*
 * Shows contact details with a button beside each entry: four call buttons, an email button and a
 * website button. Each button reads the trimmed text of its paired TextView and hands it to a
 * helper that builds an implicit intent. Each helper catches any exception from starting the
 * activity and only prints the stack trace. A device with no matching app therefore stays on this
 * screen.
 */
package com.app.pharma.ui.other

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem

import com.app.pharma.pharmasapience.R
import com.app.pharma.ui.BaseActivity

import kotlinx.android.synthetic.main.activity_contact_us.*

class ContactUsActivity : BaseActivity() {

    companion object {

        private val TAG = ContactUsActivity::class.java.simpleName

        fun startActivity(context: Activity, bundle: Bundle?) {
            val intent = Intent(context, ContactUsActivity::class.java)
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
        supportActionBar?.title = " ${getString(R.string.menu_contact_us)}"

        // The number is read at click time, so whatever the TextView shows then is dialled after
        // trimming; "  0123 " becomes "0123".
        tvBtnCall1.setOnClickListener {
            tvMobile1.text.toString().trim().apply {
                callToNumber(this)
            }
        }

        tvBtnCall2.setOnClickListener {
            tvMobile2.text.toString().trim().apply {
                callToNumber(this)
            }
        }
        tvBtnCall3.setOnClickListener {
            tvMobile3.text.toString().trim().apply {
                callToNumber(this)
            }
        }
        tvBtnCall4.setOnClickListener {
            tvMobile4.text.toString().trim().apply {
                callToNumber(this)
            }
        }

        tvBtnEmail.setOnClickListener {
            tvEmail.text.toString().trim().apply {
                emailtoId(this)
            }
        }

        tvBtnWebSite.setOnClickListener {
            tvWebSite.text.toString().trim().apply {
                openUrl(this)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        item?.let {
            when (item.itemId) {
                android.R.id.home -> onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun callToNumber(phoneNo: String) {
        try {
            // ACTION_DIAL only opens the dialler with the number filled in, so no call is placed
            // and no call permission is needed.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNo"))
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun emailtoId(emailId: String) {
        try {
            // The send intent goes through a chooser titled "Send Email", with the fixed subject
            // "Subject" and an empty body. The text/html type lets any app that accepts that type
            // appear, not only mail clients.
            val email = Intent(Intent.ACTION_SEND)
            email.type = "text/html"
            // EXTRA_EMAIL expects an array of recipient addresses
            email.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailId))
            email.putExtra(Intent.EXTRA_SUBJECT, "Subject")
            email.putExtra(Intent.EXTRA_TEXT, "")
            startActivity(Intent.createChooser(email, "Send Email"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openUrl(url: String) {
        try {
            val sIntent = Intent(Intent.ACTION_VIEW)
            sIntent.setData(Uri.parse("https://" + url))
            startActivity(sIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
