/*
 * Lists phone numbers as rows, each with a call button that opens the dialer with that number.
 * Numbers are trimmed before display and before dialing.
 */
package com.app.pharma.adaptor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.pharma.pharmasapience.R

class PhoneNoItemAdapter(
    private val activityContext:Activity,
    private val dataList:List<String>

) : RecyclerView.Adapter<PhoneNoItemAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMobile: TextView = itemView.findViewById<TextView>(R.id.tvMobile)
        val tvBtnCall: TextView = itemView.findViewById<TextView>(R.id.tvBtnCall)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(activityContext)
        val view: View = inflater.inflate(R.layout.adp_contactus_phone, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holderView: PhoneNoItemAdapter.ViewHolder, position: Int) {
        // Trimming removes whitespace around each entry, for example from a split string.
        holderView.tvMobile.text = dataList[position].trim()
        holderView.tvBtnCall.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The listener captures the position from this bind and reads the list again when
                // tapped.
                callToNumber(dataList[position].trim())
            }
        })
    }

    override fun getItemCount(): Int = dataList.size
    private fun callToNumber(phoneNo:String){
        try {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call. Any exception from starting it, such as no app handling the intent, is printed
            // and the tap has no effect.
            val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNo"))
            activityContext.startActivity(callIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
