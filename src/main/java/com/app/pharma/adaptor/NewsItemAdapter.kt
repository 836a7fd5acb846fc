/*
 * Lists news entries from a fixed list given at construction. Each row shows the entry's
 * Description as its title and its News_Date under a "Date: " prefix. A tap anywhere on the row
 * passes that entry to an optional listener. RecyclerView inflates rows through onCreateViewHolder
 * and fills them by position in onBindViewHolder.
 */
package com.app.pharma.adaptor

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView

import com.app.pharma.models.NewsResponseModel
import com.app.pharma.pharmasapience.R

class NewsItemAdapter(
    private val activityContext: Activity,
    private val newsList: List<NewsResponseModel.News?>,
    private val mNewsItemClickListener: NewsItemClickListener?
) : RecyclerView.Adapter<NewsItemAdapter.ViewHolder>() {


    interface NewsItemClickListener {
        fun onNewsItemClick(item: NewsResponseModel.News)
    }

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activityContext)
            .inflate(R.layout.adp_item_news, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(@NonNull holder: ViewHolder, position: Int) {
        // Elements must be non-null: the next line asserts it and throws a NullPointerException
        // otherwise.
        val item = newsList[position]


        // The Description field fills the title view; a null value shows as empty text.
        holder.tvTitle.text = item!!.Description ?: ""
        // A null News_Date still shows the label, giving just "Date: ".
        holder.tvDescription.text = StringBuilder().append("Date: ").append(item.News_Date ?: "").toString()

        // The listener is set again on every bind so a recycled row reports its current entry;
        // with no listener a tap does nothing.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mNewsItemClickListener != null) {
                    mNewsItemClickListener.onNewsItemClick(item)
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return newsList.size
    }

    class ViewHolder(@NonNull itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView
        val tvDescription: TextView


        init {
            tvTitle = itemView.findViewById(R.id.tvTitle)
            tvDescription = itemView.findViewById(R.id.tvDescription)
        }
    }
}
