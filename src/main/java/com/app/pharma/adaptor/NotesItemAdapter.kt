/*
 * Shows a fixed array of strings as a numbered list, one text row per element, with no click
 * handling. onCreateViewHolder inflates a row and caches its single text view; onBindViewHolder
 * prefixes each string with its one-based number.
 */
package com.app.pharma.adaptor

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView

import com.app.pharma.models.GDCModel
import com.app.pharma.pharmasapience.R

class NotesItemAdapter(
    private val activityContext: Activity,
    private val dataList: Array<String>
) : RecyclerView.Adapter<NotesItemAdapter.ViewHolder>() {


    interface HomeItemClickListener {
        fun onHomeItemClick(item: GDCModel)
    }

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activityContext)
            .inflate(R.layout.adp_item_notes, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(@NonNull holder: ViewHolder, position: Int) {
        // For position 0 and the string "Rinse" the row reads "1. Rinse", because the zero-based
        // position is raised by one before joining.
        val item = dataList[position]

        // Numbered entry, starting at 1
        holder.tvTitle.text = (position+1).toString()+". "+item
    }

    /**
     * Equals the array length, so an empty array shows no rows.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

    class ViewHolder(@NonNull itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView

        init {
            tvTitle = itemView.findViewById(R.id.tvTitle)
        }
    }
}
