/*
 * Shows a fixed list of downloadable entries as cards, each with a title, a description and two
 * tappable text views that pass the bound entry to an optional listener. RecyclerView calls
 * onCreateViewHolder to inflate a row and cache its views in ViewHolder, then onBindViewHolder for
 * each position to fill the text, pick the card colour and attach the click handlers. The list is
 * given at construction and never replaced, so getItemCount always equals its size.
 */
package com.app.pharma.adaptor

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.NonNull
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.pharma.models.DownloadResponseModel
import com.app.pharma.pharmasapience.R

class DowloadItemAdapter(
    private val activityContext: Activity,
    private val downloadList: List<DownloadResponseModel.DownLoad?>,
    private val mDownloadItemClickListener: DownloadItemClickListener?
) : RecyclerView.Adapter<DowloadItemAdapter.ViewHolder>() {

    /**
     * Callback for the two actions on each row; both receive the same non-null entry that was
     * bound to that row.
     */
    interface DownloadItemClickListener {
        fun onOpenButonClick(item: DownloadResponseModel.DownLoad)
        fun onDownloadButonClick(item: DownloadResponseModel.DownLoad)
    }

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating against the parent with attachToRoot false gives the row layout params from
        // the RecyclerView but leaves adding the view to RecyclerView itself.
        val view = LayoutInflater.from(activityContext)
            .inflate(R.layout.adp_item_download_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(@NonNull holder: ViewHolder, position: Int) {
        // The list type allows nulls, but the next line asserts non-null, so every element must be
        // non-null or binding throws a NullPointerException.
        val item = downloadList[position]


        // A null title or description shows as an empty string rather than the text "null".
        holder.tvTitle.text = item!!.title ?: ""
        holder.tvDescription.text = item.description ?: ""

        // Alternate card colours between rows
        if (position % 2 == 0) {
            // Positions 0, 2, 4 get green1 and 1, 3, 5 get red1; because both branches set a
            // colour, a recycled holder never keeps the colour of its previous row.
            holder.cvContanier.setCardBackgroundColor(
                ContextCompat.getColor(
                    activityContext,
                    R.color.green1
                )
            )
        } else {
            holder.cvContanier.setCardBackgroundColor(ContextCompat.getColor(activityContext, R.color.red1))

        }

        // Handlers are set again on every bind so a recycled holder reports the entry at its
        // current position; the null check lets the adapter run without a listener.
        holder.tvOpen.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mDownloadItemClickListener != null) {
                    mDownloadItemClickListener.onOpenButonClick(item)
                }
            }
        })

        holder.tvDownload.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mDownloadItemClickListener != null) {
                    mDownloadItemClickListener.onDownloadButonClick(item)
                }
            }
        })

    }

    override fun getItemCount(): Int {
        return downloadList.size
    }

    /**
     * Looks up the row's views once, when the holder is created, so each bind reuses them instead
     * of searching the layout again.
     */
    class ViewHolder(@NonNull itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cvContanier: CardView
        val tvTitle: TextView
        val tvDescription: TextView
        val tvOpen: TextView
        val tvDownload: TextView

        init {
            cvContanier = itemView.findViewById(R.id.cvContanier)
            tvTitle = itemView.findViewById(R.id.tvTitle)
            tvDescription = itemView.findViewById(R.id.tvDescription)
            tvOpen = itemView.findViewById(R.id.tvOpen)
            tvDownload = itemView.findViewById(R.id.tvDownload)
        }
    }
}
