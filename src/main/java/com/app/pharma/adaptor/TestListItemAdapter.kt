/*
 * Shows a list of tests in a RecyclerView, one card per TestModel, and passes taps back to the
 * host through TestItemClickListener. onCreateViewHolder inflates the row layout, and ViewHolder
 * looks up its views once. onBindViewHolder then fills those views for the item at each position,
 * reading the constructor's list directly.
 */
package com.app.pharma.adaptor

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.pharma.models.TestModel
import com.app.pharma.pharmasapience.R
import com.bhaskar.utils.CommonUtils

class TestListItemAdapter(
    private val activityContext: Activity,
    private val mTestItemClickListener: TestItemClickListener,
    private val availableTestList: List<TestModel>
) :
    RecyclerView.Adapter<TestListItemAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(activityContext).inflate(R.layout.adp_item_test_list, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = availableTestList[position]
        holder.tvTestName.text = item.testName ?: ""
        // The publish date is read as "yyyy-MM-dd HH:mm:ss" and shown as "dd MMM, yyyy". A null
        // result from the conversion shows as empty text.
        holder.tvDate.text =
            CommonUtils.changeDatetimeFormat(
                item.test_publishdata,
                "yyyy-MM-dd HH:mm:ss",
                "dd MMM, yyyy"
            ) ?: ""

        // Cards alternate colour by position: positions 0, 2 and 4 get green1, and 1, 3 and 5 get
        // red1. Both branches set the colour because a recycled holder keeps its last one.
        if (position % 2 == 0)
            holder.cvContanier.setCardBackgroundColor(ContextCompat.getColor(activityContext, R.color.green1))
        else
            holder.cvContanier.setCardBackgroundColor(ContextCompat.getColor(activityContext, R.color.red1))

        // Only the exact string "1" counts as submitted. Null or any other value shows the start
        // button instead of the result button.
        if (item.is_test_submitted == "1") {
            holder.tvStart.visibility = View.GONE
            holder.tvResult.visibility = View.VISIBLE
        } else {
            holder.tvStart.visibility = View.VISIBLE
            holder.tvResult.visibility = View.GONE
        }

        // Listeners are set again on every bind, so a recycled holder reports the item it now
        // shows.
        holder.tvStart.setOnClickListener {
            mTestItemClickListener.onTestItemClick(item)
        }
        holder.tvResult.setOnClickListener {
            mTestItemClickListener.onTestResultClick(item)
        }

        holder.tvSyllabus.setOnClickListener {
            mTestItemClickListener.onTestSyllabusClick(item)
        }
    }

    override fun getItemCount(): Int {
        return availableTestList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cvContanier: CardView = view.findViewById(R.id.cvContanier)
        val tvStart: TextView = view.findViewById(R.id.tvStart)
        val tvResult: TextView = view.findViewById(R.id.tvResult)
        val tvSyllabus: TextView = view.findViewById(R.id.tvSyllabus)
        val tvTestName: TextView = view.findViewById(R.id.tvTestName)
        val tvDate: TextView = view.findViewById(R.id.tvDate)
    }

    interface TestItemClickListener {
        fun onTestResultClick(testItem: TestModel)
        fun onTestItemClick(testItem: TestModel)
        fun onTestSyllabusClick(testItem: TestModel)

    }
}
