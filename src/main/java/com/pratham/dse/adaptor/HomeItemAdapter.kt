/*
 * Binds a list of dashboard items to grid rows. onCreateViewHolder inflates a row layout,
 * onBindViewHolder fills the row from the item at that position and sets its click handler, and
 * getItemCount reports the list size.
 */
package com.pratham.dse.adaptor

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.pharma.models.DashboardResponseModel
import com.app.pharma.pharmasapience.R
import com.app.pharma.utils.ImageUtil

/**
 * Dashboard tiles: the item's image and name; a click on a row hands its item to the listener.
 */
class HomeItemAdapter(
    private val activityContext: Activity,
    private val dataList: List<DashboardResponseModel.DashBoardItem>,
    private val listener: HomeItemClickListener
) : RecyclerView.Adapter<HomeItemAdapter.ViewHolder>() {

    interface HomeItemClickListener {
        fun onHomeItemClick(item: DashboardResponseModel.DashBoardItem)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes a row layout that lacks this id fail when the holder is created, not later
         * at bind time.
         */
        val ivImage: ImageView = itemView.findViewById<ImageView>(R.id.ivImage)!!
        val tvTitle: TextView = itemView.findViewById<TextView>(R.id.tvTitle)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(activityContext).inflate(R.layout.adp_item_home, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]
        // A null name becomes empty text, so a recycled row never keeps an earlier item's title.
        holder.tvTitle.text = item.name ?: ""
        // No placeholder is passed, so ImageUtil's default of 0 applies and a null or empty path
        // shows no image.
        ImageUtil.loadImage(item.img_path, holder.ivImage)
        // The lambda captures this item, so each rebind replaces the handler with one for the
        // row's new item.
        holder.itemView.setOnClickListener { listener.onHomeItemClick(item) }
    }

    override fun getItemCount(): Int = dataList.size
}
