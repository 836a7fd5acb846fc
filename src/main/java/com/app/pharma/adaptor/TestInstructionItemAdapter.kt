/*
 * Inflates adp_item_notes rows for a fixed count of six and binds no data, so every row shows only
 * what the layout itself contains.
 */
package com.app.pharma.adaptor

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.pharma.pharmasapience.R

class TestInstructionItemAdapter(private val activityContext: Activity) :
    RecyclerView.Adapter<TestInstructionItemAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(activityContext).inflate(R.layout.adp_item_notes, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The row count is a constant, not taken from any data.
        return 6;
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)!!
    }
}
