/*
 * Lists past test results given at construction, each card showing the test name and the date
 * reformatted to "dd MMM, yyyy". Card colors alternate by position, and tapping a row's result
 * text hands that row's item to the TestItemClickListener the host supplied.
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

import com.app.pharma.models.ResultResponseModel
import com.app.pharma.pharmasapience.R
import com.bhaskar.utils.CommonUtils

class ResultListItemAdapter(
    private val activityContext: Activity,
    private val mTestItemClickListener: TestItemClickListener,
    private val resultList: List<ResultResponseModel.Result>
) :
    RecyclerView.Adapter<ResultListItemAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(activityContext).inflate(R.layout.adp_item_result_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = resultList.get(position)
        holder.tvTestName.text = item.test_name ?: "";
        // A null formatted date is shown as empty text.
        val statDate =
            CommonUtils.changeDatetimeFormat(item.dated, "yyyy-MM-dd HH:mm:ss", "dd MMM, yyyy");
        holder.tvDate.text = statDate ?: "";
        // Even positions get green1 and odd ones red1, so rows 0, 1, 2 show green, red, green.
        if (position % 2 == 0) {
            holder.cvContanier.setCardBackgroundColor(ContextCompat.getColor(activityContext, R.color.green1))
        } else {
            holder.cvContanier.setCardBackgroundColor(ContextCompat.getColor(activityContext, R.color.red1))
        }

        // Only the result text is clickable, not the whole card; the listener is set again on each
        // bind so it refers to the item now in this holder.
        holder.tvResult.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mTestItemClickListener.onTestResultClick(item);
            }
        });
    }

    override fun getItemCount(): Int {
        return resultList.size;
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cvContanier = itemView.findViewById<CardView>(R.id.cvContanier)!!
        val tvResult = itemView.findViewById<TextView>(R.id.tvResult)!!;
        val tvTestName = itemView.findViewById<TextView>(R.id.tvTestName)!!;
        val tvDate = itemView.findViewById<TextView>(R.id.tvDate)!!;
    }

    /**
     * Implemented by the host to act on a tapped result.
     */
    interface TestItemClickListener {
        fun onTestResultClick(testItem: ResultResponseModel.Result);
    }
}
