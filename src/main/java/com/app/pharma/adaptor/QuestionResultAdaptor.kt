/*
 * Builds the read-only result pages that a ViewPager shows for a finished quiz, with one page per
 * question in the list passed to setQuestions. instantiateItem inflates a fresh page on every call
 * and fills it with the question text and up to four disabled option buttons. The options are
 * coloured by correctness and by the student's choice. The page also shows an optional image that
 * opens a zoom screen on tap, and an optional solution. setQuestions swaps the list and notifies
 * the pager, and getItemPosition then reports every page as gone, so all live pages are rebuilt
 * from the new list.
 */
package com.app.pharma.adaptor

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter

import com.app.pharma.models.ResultDetailsResponseModel
import com.app.pharma.pharmasapience.R
import com.app.pharma.ui.ImageZoomActivity
import com.app.pharma.utils.BundleConstant
import com.app.pharma.utils.ImageUtil

/**
 * The context is used to inflate pages, resolve colours and start the zoom screen. The question
 * list starts empty, so getCount is 0 until setQuestions is called.
 */
class QuestionResultAdaptor(private val context: Context) :
    PagerAdapter() {
    /**
     * Replaced as a whole by setQuestions and read by position in instantiateItem.
     */
    private var mQuestions: List<ResultDetailsResponseModel.Data.QuestionListItem> = ArrayList()


    /**
     * Returns the inflated page itself as the key object, which is what the identity check in
     * isViewFromObject expects. A new layout is inflated on every call, so the visibility and
     * backgrounds set below always start from the layout defaults and never need resetting.
     */
    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val itemLayout =
                LayoutInflater.from(context).inflate(R.layout.adp_item_result_questions, collection, false) as ViewGroup
        // The page has to be attached to the container here, and destroyItem detaches it again.
        collection.addView(itemLayout)
        val tvQuestion=itemLayout.findViewById<TextView>(R.id.tvQuestion)
        val tvOption1=itemLayout.findViewById<RadioButton>(R.id.tvOption1)
        val tvOption2=itemLayout.findViewById<RadioButton>(R.id.tvOption2)
        val tvOption3=itemLayout.findViewById<RadioButton>(R.id.tvOption3)
        val tvOption4=itemLayout.findViewById<RadioButton>(R.id.tvOption4)
        val ivQuestion=itemLayout.findViewById<ImageView>(R.id.ivQuestion)
        val tvResult=itemLayout.findViewById<TextView>(R.id.tvResult)
        val tvSolution=itemLayout.findViewById<TextView>(R.id.tvSolution)
        val layoutSolutions=itemLayout.findViewById<ViewGroup>(R.id.layoutSolutions)
        // The options are shown for review only, so the student cannot change a choice on this
        // screen.
        tvOption1.isEnabled = false
        tvOption2.isEnabled = false
        tvOption3.isEnabled = false
        tvOption4.isEnabled = false

        val currentQuestion = mQuestions[position]
        tvQuestion.text = currentQuestion.question?.question_e ?: ""
        // When answers is null, no option text, background or result is set, and only the
        // question, image and solution are filled.
        if (currentQuestion.answers != null) {
            val studentAnswerId = currentQuestion.question?.student_answer_id
            // A null or empty answer id marks the question as not attempted. With a non-empty id,
            // the result text is set only when some option id below matches it; otherwise tvResult
            // keeps whatever the layout inflated.
            if (TextUtils.isEmpty(studentAnswerId)) {
                tvResult.text = "Not Attempt"
                tvResult.setTextColor(ContextCompat.getColor(context, R.color.yellow))
                tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_not_attempt,0,0,0)

            }

            val options = currentQuestion.answers
            // Each option goes through the same four cases. Chosen and correct gives dark green
            // plus Right Answer, and chosen and wrong gives dark red plus Wrong Answer. Unchosen
            // and correct gives dark green, and unchosen and wrong gives light red. For example,
            // with ids 5, 7 and 9, 5 correct and student id 7, option 1 is dark green, option 2 is
            // dark red with Wrong Answer, option 3 is light red and option 4 is hidden.
            val option1 = options!![0]
            tvOption1.text = option1.answer_e
            if (option1.correct == 1 && studentAnswerId == option1.id) {
                tvResult.text = "Right Answer"
                tvResult.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_right,0,0,0)

                tvOption1.setBackgroundResource(R.drawable.dark_green_rounded_rect)
            } else if (option1.correct != 1 && studentAnswerId == option1.id) {
                tvResult.text = "Wrong Answer"
                tvResult.setTextColor(ContextCompat.getColor(context, R.color.red))
                tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cancel2,0,0,0)
                tvOption1.setBackgroundResource(R.drawable.dark_red_rounded_rect)
            } else if (option1.correct == 1) {
                tvOption1.setBackgroundResource(R.drawable.dark_green_rounded_rect)
            } else {
                tvOption1.setBackgroundResource(R.drawable.light_red_rounded_rect)
            }

            // Option views past the end of the list are hidden, and any answers after the fourth
            // are never shown.
            if (options.size > 1) {
                val option2 = options[1]
                tvOption2.text = option2.answer_e
                if (option2.correct == 1 && studentAnswerId == option2.id) {
                    tvResult.text = "Right Answer"
                    tvResult.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                    tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_right,0,0,0)
                    tvOption2.setBackgroundResource(R.drawable.dark_green_rounded_rect)
                } else if (option2.correct != 1 && studentAnswerId == option2.id) {
                    tvResult.text = "Wrong Answer"
                    tvResult.setTextColor(ContextCompat.getColor(context, R.color.red))
                    tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cancel2,0,0,0)
                    tvOption2.setBackgroundResource(R.drawable.dark_red_rounded_rect)
                } else if (option2.correct == 1) {
                    tvOption2.setBackgroundResource(R.drawable.dark_green_rounded_rect)
                } else {
                    tvOption2.setBackgroundResource(R.drawable.light_red_rounded_rect)
                }

            } else {
                tvOption2.visibility = View.GONE
            }
            if (options.size > 2) {
                val option3 = options[2]
                tvOption3.text = option3.answer_e
                if (option3.correct == 1 && studentAnswerId == option3.id) {
                    tvResult.text = "Right Answer"
                    tvResult.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                    tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_right,0,0,0)
                    tvOption3.setBackgroundResource(R.drawable.dark_green_rounded_rect)
                } else if (option3.correct != 1 && studentAnswerId == option3.id) {
                    tvResult.text = "Wrong Answer"
                    tvResult.setTextColor(ContextCompat.getColor(context, R.color.red))
                    tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cancel2,0,0,0)
                    tvOption3.setBackgroundResource(R.drawable.dark_red_rounded_rect)
                } else if (option3.correct == 1) {
                    tvOption3.setBackgroundResource(R.drawable.dark_green_rounded_rect)
                } else {
                    tvOption3.setBackgroundResource(R.drawable.light_red_rounded_rect)
                }

            } else {
                tvOption3.visibility = View.GONE
            }
            if (options.size > 3) {
                val option4 = options[3]
                tvOption4.text = option4.answer_e
                if (option4.correct == 1 && studentAnswerId == option4.id) {
                    tvResult.text = "Right Answer"
                    tvResult.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                    tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_right,0,0,0)
                    tvOption4.setBackgroundResource(R.drawable.dark_green_rounded_rect)
                } else if (option4.correct != 1 && studentAnswerId == option4.id) {
                    tvResult.text = "Wrong Answer"
                    tvResult.setTextColor(ContextCompat.getColor(context, R.color.red))
                    tvResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cancel2,0,0,0)
                    tvOption4.setBackgroundResource(R.drawable.dark_red_rounded_rect)
                } else if (option4.correct == 1) {
                    tvOption4.setBackgroundResource(R.drawable.dark_green_rounded_rect)
                } else {
                    tvOption4.setBackgroundResource(R.drawable.light_red_rounded_rect)
                }

            } else {
                tvOption4.visibility = View.GONE
            }
        }
        // A null or empty image hides the view; otherwise the image URL is handed to ImageUtil
        // together with ic_no_image.
        if (TextUtils.isEmpty(currentQuestion.question?.image)) {
            ivQuestion.visibility = View.GONE
        } else {
            ivQuestion.visibility = View.VISIBLE
            ImageUtil.loadImage(currentQuestion.question?.image, ivQuestion, R.mipmap.ic_no_image)
        }
        // The listener is attached even when the image is hidden, but a GONE view is not laid out
        // and so receives no taps.
        ivQuestion.setOnClickListener {
            val bundle = Bundle()
            // The same image value is passed to the zoom screen under KEY_IMAGE_URL.
            bundle.putString(BundleConstant.KEY_IMAGE_URL, currentQuestion.question?.image)
            ImageZoomActivity.startActivity(context, bundle)
        }

        // The whole solution block is hidden and its text cleared when there is no solution text.
        if (TextUtils.isEmpty(currentQuestion.question?.solution)) {
            layoutSolutions.visibility = View.GONE
            tvSolution.text = ""
        } else {
            tvSolution.text = currentQuestion.question?.solution
            layoutSolutions.visibility = View.VISIBLE
        }
        return itemLayout
    }

    /**
     * view is the page returned by instantiateItem, so the cast to View holds.
     */
    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)

    }

    override fun getCount(): Int {
        return mQuestions.size
    }

    /**
     * Keeps the given list reference and notifies the pager, so it reads getCount again and,
     * through getItemPosition, rebuilds its pages.
     */
    fun setQuestions(questions: List<ResultDetailsResponseModel.Data.QuestionListItem>) {
        this.mQuestions = questions
        notifyDataSetChanged()
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * POSITION_NONE tells the ViewPager that no existing page is still valid. After each
     * notifyDataSetChanged, every live page is destroyed and instantiated again.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
