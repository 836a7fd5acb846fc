/*
 * Shows a contact screen whose content is fetched from the server once, in onCreate, and bound
 * into a phone list, a centre list and an email field. initUI sets up the lists' layout managers
 * and the click handlers before getContactUs starts the request. The email and website buttons
 * read whatever text their fields show at click time and pass it to outside apps through intents.
 * Other screens open it through the companion startActivity.
 */
package com.app.pharma.ui.other

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.pharma.adaptor.CenterItemAdapter
import com.app.pharma.adaptor.PhoneNoItemAdapter
import com.app.pharma.models.ContactUsResponseModel
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.pharmasapience.R
import com.app.pharma.provider.OtherApiProvider
import com.app.pharma.ui.BaseActivity
import com.bhaskar.utils.EasyDialogUtils
import kotlinx.android.synthetic.main.activity_contact_us_new.*

class ContactUsNewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The toolbar used just below comes from this layout, so the layout is set first.
        setContentView(R.layout.activity_contact_us_new)
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayUseLogoEnabled(true)


        initUI()
        getContactUs()
    }

    private fun initUI() {
        // The title is prefixed with a single space.
        supportActionBar?.title = " " + getString(R.string.menu_contact_us)
        rvContacts.layoutManager = LinearLayoutManager(mBaseActivity)
        rvCenters.layoutManager = LinearLayoutManager(mBaseActivity)

        tvBtnEmail.setOnClickListener {
            val email = tvEmail.text.toString()
            emailtoId(email.trim())
        }
        tvBtnWebSite.setOnClickListener {
            val site = tvWebSite.text.toString()
            openUrl(site.trim())
        }

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            this.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    // Opens a chooser of apps that accept a text/html send, with the given address as the only
    // recipient, the fixed subject "Subject" and an empty body. Any launch error is printed and
    // swallowed.
    private fun emailtoId(emailId: String) {
        try {

            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.type = "text/html"
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, arrayOf(emailId))    // recipients
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject")// subject of email
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "")          // email body

            startActivity(Intent.createChooser(emailIntent, "Send Email"))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun openUrl(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://$url")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getContactUs() {
        OtherApiProvider(mBaseActivity).getContactUs(object : RetroApiListener<ContactUsResponseModel> {
            override fun onApiSuccess(response: ContactUsResponseModel) {
                // The container is made visible only when the status is true. A null or empty
                // phone or centre list leaves that RecyclerView with no adapter.
                if (response.status) {
                    mainContainer.visibility = View.VISIBLE
                    response.contactUsData?.mobile?.takeIf { it.isNotEmpty() }?.also {
                        rvContacts.adapter = PhoneNoItemAdapter(mBaseActivity, it)
                    }

                    val emails = response.contactUsData?.emails
                    // A missing emails value clears the field to an empty string rather than
                    // keeping the layout's text.
                    tvEmail.text = emails ?: ""

                    response.contactUsData?.centers?.takeIf { it.isNotEmpty() }?.also {
                        rvCenters.adapter = CenterItemAdapter(mBaseActivity, it)
                    }

                } else {
                    EasyDialogUtils.showInfoDialog(mBaseActivity, response.errors + "")
                }
            }

            // Failures are only logged, so the user sees no message and the screen keeps its
            // layout defaults.
            override fun onApiFailed(errorMsg: String) {
                Log.e(TAG, "getContactUs() $errorMsg")
            }

        })
    }

    companion object {
        private val TAG = ContactUsNewActivity::class.java.simpleName
        fun startActivity(context: Activity, bundle: Bundle?) {
            val intent = Intent(context, ContactUsNewActivity::class.java)
            // Extras are copied only when a bundle is given.
            if (bundle != null) intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
