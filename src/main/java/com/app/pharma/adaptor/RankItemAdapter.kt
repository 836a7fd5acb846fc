/*
 * Shows a ranked list of test results in a RecyclerView, one card per result inflated from
 * adp_item_rank. Results pile up through setData, and each bind works out the rank from list
 * position, right answers as attempt minus wrong, and a Qualified or Not Qualified label by
 * comparing score to the cutoff from setTotalAndCuttoff. Changing the cutoff does not refresh the
 * list, so it affects only rows bound after the change.
 */
package com.app.pharma.adaptor

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.app.pharma.models.AllIndiaRankResponseModel
import com.app.pharma.pharmasapience.R
import com.bhaskar.utils.CommonUtils

class RankItemAdapter(private val activityContext: Activity) :
    RecyclerView.Adapter<RankItemAdapter.ViewHolder>() {

    /**
     * Backing list for all rows; it is only appended to, never cleared.
     */
    private val mResultList = mutableListOf<AllIndiaRankResponseModel.Data.Result>();
    /**
     * Until a cutoff is set, any score of 0 or more shows as Qualified.
     */
    private var mCutOffMarks = 0;

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(activityContext).inflate(R.layout.adp_item_rank, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mResultList.get(position);
        holder.tvStudentName.text = item.user_fullname ?: "";

        // Empty or null city hides the row with GONE; the text is also cleared so a recycled view
        // keeps no old value.
        if (!TextUtils.isEmpty(item.city)) {
            holder.tvCity.text = "City/Center: " + item.city;
            holder.tvCity.visibility = View.VISIBLE;
        } else {
            holder.tvCity.text = "";
            holder.tvCity.visibility = View.GONE;
        }

        if (!TextUtils.isEmpty(item.collage)) {
            holder.tvCollege.text = "College: " + item.collage;
            holder.tvCollege.visibility = View.VISIBLE;
        } else {
            holder.tvCollege.text = "";
            holder.tvCollege.visibility = View.GONE;
        }

        holder.tvScore.text = "Score:  " + item.score;
        // Rank comes from list order, not from the item, so index 0 shows "Rank - 1".
        holder.tvRank.text = "Rank - " + (position + 1);
        holder.tvAttempt.text = "Attempt - " + item.attempt;
        // Right answers are derived, not stored; attempt 40 and wrong 12 show "Right - 28".
        holder.tvRight.text = "Right - " + (item.attempt - item.wrong);
        holder.tvWrong.text = "Wrong - " + item.wrong;

        // A score equal to the cutoff counts as qualified; cutoff 50 and score 50 give
        // "Qualified".
        if (item.score >= mCutOffMarks) {
            holder.tvQualify.text = "Qualified";
        } else {
            holder.tvQualify.text = "Not Qualified";
        }

        // Reformats the stored timestamp for display; a null result becomes an empty date.
        val testDate = CommonUtils.changeDatetimeFormat(
            item.dated,
            "yyyy-MM-dd HH:mm:ss",
            "dd, MMM yyyy hh:mm:ss a"
        );
        holder.tvTestDate.text = "Test Date: " + (testDate ?: "");

    }

    override fun getItemCount(): Int {
        return mResultList.size;
    }

    /**
     * Adds to the rows already held, so repeated calls build up rows rather than replace them,
     * then redraws everything.
     */
    fun setData(resultList: List<AllIndiaRankResponseModel.Data.Result>) {
        mResultList.addAll(resultList);
        notifyDataSetChanged();
    }

    /**
     * Only stores the value; rows already on screen keep their label until they are bound again.
     */
    fun setTotalAndCuttoff(cuttOff: Int) {
        mCutOffMarks = cuttOff;
    }

    /**
     * Looks up every row view once per holder; the !! throws if the layout lacks any of these ids.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cvContanier: CardView = itemView.findViewById<CardView>(R.id.cvContanier)!!
        val tvStudentName: TextView = itemView.findViewById<TextView>(R.id.tvStudentName)!!;
        val tvCity: TextView = itemView.findViewById<TextView>(R.id.tvCity)!!;
        val tvCollege: TextView = itemView.findViewById<TextView>(R.id.tvCollege)!!;
        val tvRank: TextView = itemView.findViewById<TextView>(R.id.tvRank)!!;
        val tvAttempt: TextView = itemView.findViewById<TextView>(R.id.tvAttempt)!!;
        val tvRight: TextView = itemView.findViewById<TextView>(R.id.tvRight)!!;
        val tvWrong: TextView = itemView.findViewById<TextView>(R.id.tvWrong)!!;
        val tvQualify: TextView = itemView.findViewById<TextView>(R.id.tvQualify)!!;
        val tvScore: TextView = itemView.findViewById<TextView>(R.id.tvScore)!!;
        val tvTestDate: TextView = itemView.findViewById<TextView>(R.id.tvTestDate)!!;
    }

}
