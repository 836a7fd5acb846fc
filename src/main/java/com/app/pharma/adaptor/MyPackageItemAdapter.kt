/*
 * Shows the user's packages as alternating-colour cards with the package name and a reformatted
 * validity date, and passes a tapped card's package to an optional listener. The adapter starts
 * with an empty list and gets its data later through setPackageList, which swaps in the new list
 * and makes RecyclerView rebind every row. onCreateViewHolder inflates a row and caches its views;
 * onBindViewHolder fills them for each position.
 */
package com.app.pharma.adaptor

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.NonNull
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.pharma.models.PackageResponseModel
import com.app.pharma.pharmasapience.R
import com.bhaskar.utils.CommonUtils

import java.util.ArrayList

class MyPackageItemAdapter(
    private val activityContext: Activity,
    private val mPackageItemClickListener: PackageItemClickListener?
) : RecyclerView.Adapter<MyPackageItemAdapter.ViewHolder>() {

    /**
     * Empty until setPackageList is called, so getItemCount is 0 and no rows are drawn before data
     * arrives.
     */
    private var mPackageList: List<PackageResponseModel.Package> = ArrayList()


    interface PackageItemClickListener {
        fun onPackageItemClick(item: PackageResponseModel.Package)
    }

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activityContext)
            .inflate(R.layout.adp_item_my_package, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(@NonNull holder: ViewHolder, position: Int) {
        val item = mPackageList[position]

        holder.tvPackageName.text = item.pkgName ?: ""
        // pkgDurations is parsed as a year-month-day string and rewritten as day, short month
        // name, comma and year; a null pkgDurations is passed on as an empty string.
        val date = CommonUtils.changeDatetimeFormat(item.pkgDurations ?: "", "yyyy-MM-dd", "dd MMM, yyyy")
        // If the formatted date comes back null, the label still shows and ends right after "Valid
        // up to ".
        holder.tvValid.text = "Valid up to ${date ?: ""}"

        // Alternate card colours between rows
        if (position % 2 == 0) {
            // Even positions get green1 and odd ones red1; setting a colour in both branches stops
            // a recycled card from keeping the colour of its previous row.
            holder.cvContanier.setCardBackgroundColor(
                ContextCompat.getColor(
                    activityContext,
                    R.color.green1
                )
            )
        } else {
            holder.cvContanier.setCardBackgroundColor(ContextCompat.getColor(activityContext, R.color.red1))

        }

        // The listener is set again on each bind, so a tap always reports the package now at this
        // position.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mPackageItemClickListener != null) {
                    mPackageItemClickListener.onPackageItemClick(item)
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return mPackageList.size
    }

    class ViewHolder(@NonNull itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPackageName: TextView
        val tvValid: TextView
        val cvContanier: CardView


        init {

            tvPackageName = itemView.findViewById(R.id.tvPackageName)
            tvValid = itemView.findViewById(R.id.tvValid)
            cvContanier = itemView.findViewById(R.id.cvContanier)

        }
    }

    /**
     * Keeps the given list itself, not a copy, and notifyDataSetChanged rebinds all visible rows
     * at once without item animations.
     */
    fun setPackageList(packageList: List<PackageResponseModel.Package>) {
        mPackageList = packageList
        notifyDataSetChanged()
    }

}
