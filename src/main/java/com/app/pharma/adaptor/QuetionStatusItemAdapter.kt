/*
 * Shows one numbered tile per question, with a background chosen from the question's answerId,
 * isAttempt and isMarked values, and reports taps back to an optional listener. The list and
 * listener are fixed at construction. onBindViewHolder reads the question at each position, picks
 * its background and wires a click that forwards that position.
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

import com.app.pharma.database.Question
import com.app.pharma.pharmasapience.R

class QuetionStatusItemAdapter(private val activityContext: Activity,
                               private val mQuestions: List<Question>,
                               private val mItemClickListener: ItemClickListener?) : RecyclerView.Adapter<QuetionStatusItemAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activityContext)
                .inflate(R.layout.adp_item_question_status, parent, false)
        return ViewHolder(view);
    }

    /**
     * The checks run in order and the first match wins: non-empty answerId with isMarked, then
     * isAttempt with isMarked, then non-empty answerId, then isAttempt, and otherwise grey. For
     * example, a question with an answer id, isAttempt true and isMarked false gets attpd.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val question = mQuestions[position]
        // Tile numbers are 1-based, while the listener receives the 0-based position.
        holder.tvTitle.text = (position + 1).toString()
        if (!TextUtils.isEmpty(question.answerId) && question.isMarked) {
            holder.cvContanier.setBackgroundResource(R.mipmap.atpd_flag)
        } else if (question.isAttempt && question.isMarked) {
            holder.cvContanier.setBackgroundResource(R.mipmap.nt_atpd_flag)
        } else if (!TextUtils.isEmpty(question.answerId)) {
            holder.cvContanier.setBackgroundResource(R.mipmap.attpd)
        } else if (question.isAttempt) {
            holder.cvContanier.setBackgroundResource(R.mipmap.nt_atpd)
        } else {
            holder.cvContanier.setBackgroundResource(R.mipmap.attpd_grey)
        }
        // The position is captured at bind time, and with a null listener a tap does nothing.
        holder.itemView.setOnClickListener(View.OnClickListener {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(position)
            }
        })
    }

    override fun getItemCount(): Int {
        return mQuestions.size
    }

    /**
     * Every item reports the same id, 0.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val cvContanier: CardView = itemView.findViewById(R.id.cvContanier)

    }

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }
}
