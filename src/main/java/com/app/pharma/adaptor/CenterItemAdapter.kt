package com.app.pharma.adaptor

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.pharma.models.ContactUsResponseModel
import com.app.pharma.pharmasapience.R

class CenterItemAdapter(private val activityContext: Activity,
                   private val dataList: List<ContactUsResponseModel.CenterData>) :
    RecyclerView.Adapter<CenterItemAdapter.ViewHolder>() {

    // This is the ViewHolder class.
    // In this we store the different views of one row.
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val tvCenterName: TextView = itemView.findViewById(R.id.tvCenterName)
        val tvMobile: TextView = itemView.findViewById(R.id.tvMobile)
        val tvAddress: TextView = itemView.findViewById(R.id.tvAddress)

    }

    // This function is used to inflate the layout of our single row.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The parent is passed for layout params only. RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(activityContext).inflate(R.layout.adp_center_item, parent, false)
        return ViewHolder(itemView)
    }

    // This function is used to populate the views of
    // one row at a given position with data
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The list is read directly, so the caller must notify the adapter after changing it.
        val model = dataList[position]

        // Null fields become empty text, so a recycled row never keeps the previous center's
        // values.
        holder.tvCenterName.text = model.name ?: ""
        holder.tvMobile.text = model.phone ?: ""
        holder.tvAddress.text = model.address ?: ""

    }

    // This function is used to return the
    // number of rows to be created
    override fun getItemCount(): Int {
        return dataList.size
    }
}
