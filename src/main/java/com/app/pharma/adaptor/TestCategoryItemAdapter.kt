/*
 * Shows test category names in a list and reports a tap on a whole row to the host through
 * TestItemClickListener, passing the category at that position. A null name is shown as empty
 * text.
 */
package com.app.pharma.adaptor

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.pharma.models.TestCategoryResponseModel
import com.app.pharma.pharmasapience.R

class TestCategoryItemAdapter(private val activityContext: Activity,private val mTestItemClickListener:TestItemClickListener, private val testCategoryList:List<TestCategoryResponseModel.Category.TestCategory>) : RecyclerView.Adapter<TestCategoryItemAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(activityContext).inflate(R.layout.adp_test_category_item, parent, false)
        return ViewHolder(view)
    }


    override fun getItemCount(): Int {
        return testCategoryList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle.text = testCategoryList.get(position).name ?: "";
        // The click reads the list at the position captured when this holder was bound; each bind
        // replaces the listener, so a recycled row reports its current category.
        holder.itemView.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                mTestItemClickListener.onTestItemClick(testCategoryList.get(position));
            }
        });
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)!!
    }

    /**
     * Implemented by the host to act on a tapped category.
     */
    interface TestItemClickListener{
        fun onTestItemClick( testCategory:TestCategoryResponseModel.Category.TestCategory);
    }
}
