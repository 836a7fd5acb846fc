/*
 * Shows a list of questions as ViewPager pages, each with HTML-rendered question text, up to four
 * radio options and an optional image. setQuestions swaps in the list and rebuilds every page.
 * Tapping an option updates the selection flags in that question's answer list, stores the chosen
 * answer's id as answerId and passes the question to the listener. Tapping the image opens a zoom
 * screen with the image URL in a bundle.
 */
package com.app.pharma.adaptor

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.app.pharma.database.Question
import com.app.pharma.pharmasapience.R
import com.app.pharma.ui.ImageZoomActivity
import com.app.pharma.utils.BundleConstant
import com.app.pharma.utils.ImageUtil

class QuestionAdaptor(private val context: Context, val mUpdateQuestionListner: UpdateQuestionListner?) : PagerAdapter() {

    /**
     * Empty until setQuestions is called, so getCount returns zero and the pager shows no pages
     * before then.
     */
    private var mQuestions: List<Question> = mutableListOf()

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {

        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.adp_item_questions, collection, false) as ViewGroup
        // The inflated page is added to the container and also returned as the page key, so
        // isViewFromObject can compare by identity and destroyItem can remove it as a View.
        collection.addView(layout)

        val tvQuestion = layout.findViewById<TextView>(R.id.tvQuestion)
        val tvOption1 = layout.findViewById<RadioButton>(R.id.tvOption1)
        val tvOption2 = layout.findViewById<RadioButton>(R.id.tvOption2)
        val tvOption3 = layout.findViewById<RadioButton>(R.id.tvOption3)
        val tvOption4 = layout.findViewById<RadioButton>(R.id.tvOption4)
        val ivQuestion = layout.findViewById<ImageView>(R.id.ivQuestion)

        val question: Question? = mQuestions[position]

        tvQuestion.text = fromHtml(question?.question_e ?: "")

        val answers = question?.answers

        // When answers is null, no option gets text or a click listener and none of the four
        // buttons is hidden.
        if (answers != null) {
            // A non-null answer list must hold at least one entry, because index 0 is read
            // directly.
            val option1 = answers[0]
            tvOption1.text = fromHtml(option1.answer_e ?: "")
            tvOption1.isChecked = option1.isSelected
            // The click listeners change the same Answer objects the adapter holds, so a rebuilt
            // page restores its checked state from isSelected. For example, tapping the third
            // option of a three-answer question sets the flags to false, false, true and sets
            // answerId to the third answer's id.
            tvOption1.setOnClickListener {
                // questions may have fewer than four options
                answers[0].isSelected = true
                answers.getOrNull(1)?.isSelected = false
                answers.getOrNull(2)?.isSelected = false
                answers.getOrNull(3)?.isSelected = false

                question!!.answerId = option1.id
                question.answers = answers
                mUpdateQuestionListner?.onQuestionUpdate(question)
            }

            // Buttons past the number of answers are hidden. A two-answer question hides options 3
            // and 4.
            if (answers.size > 1) {
                val option2 = answers[1]
                tvOption2.isChecked = option2.isSelected
                tvOption2.text = fromHtml(option2.answer_e ?: "")


                tvOption2.setOnClickListener {
                    answers[0].isSelected = false
                    answers[1].isSelected = true
                    answers.getOrNull(2)?.isSelected = false
                    answers.getOrNull(3)?.isSelected = false

                    question!!.answerId = option2.id
                    question.answers = answers
                    mUpdateQuestionListner?.onQuestionUpdate(question)
                }
            } else {
                tvOption2.visibility = View.GONE
            }

            if (answers.size > 2) {
                val option3 = answers[2]
                tvOption3.isChecked = option3.isSelected
                tvOption3.text = fromHtml(option3.answer_e ?: "")
                tvOption3.setOnClickListener {
                    answers[0].isSelected = false
                    answers[1].isSelected = false
                    answers[2].isSelected = true
                    answers.getOrNull(3)?.isSelected = false

                    question!!.answerId = option3.id
                    question.answers = answers
                    mUpdateQuestionListner?.onQuestionUpdate(question)
                }
            } else {
                tvOption3.visibility = View.GONE
            }

            if (answers.size > 3) {
                val option4 = answers[3]
                tvOption4.isChecked = option4.isSelected
                tvOption4.text = fromHtml(option4.answer_e ?: "")


                tvOption4.setOnClickListener {
                    answers[0].isSelected = false
                    answers[1].isSelected = false
                    answers[2].isSelected = false
                    answers[3].isSelected = true

                    question!!.answerId = option4.id
                    question.answers = answers
                    mUpdateQuestionListner?.onQuestionUpdate(question)
                }
            } else {
                tvOption4.visibility = View.GONE
            }
        }


        // isEmpty is true for both null and "", and in either case the image view is hidden.
        if (TextUtils.isEmpty(question?.image)) {
            ivQuestion.visibility = View.GONE
        } else {
            ivQuestion.visibility = View.VISIBLE
            ImageUtil.loadImage(question?.image, ivQuestion, R.mipmap.ic_no_image)
        }

        // The zoom screen gets the same image string that was loaded, which may be null.
        ivQuestion.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(BundleConstant.KEY_IMAGE_URL, question?.image)
            ImageZoomActivity.startActivity(context, bundle)
        }

        return layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun getCount(): Int {
        return mQuestions.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * Returning POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page, so
     * new question data is always redrawn.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    fun setQuestions(questions: List<Question>) {
        this.mQuestions = questions;
        notifyDataSetChanged()
    }

    /**
     * On API 24 and later the overload with flags is used in legacy mode. Older devices fall back
     * to the deprecated single-argument call, whose warning is suppressed here.
     */
    @Suppress("DEPRECATION")
    private fun fromHtml(source: String): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(source)
        }
    }

    /**
     * Called after each option tap with the question whose answerId and answer flags were just
     * updated.
     */
    interface UpdateQuestionListner {
        fun onQuestionUpdate(question: Question)
    }
}
