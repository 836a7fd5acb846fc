/*
 * Shows a list of packages as card rows whose background alternates green and red by position
 * parity. Each row takes one of two forms based on isBuy: the value 1 shows an open label and
 * sends taps to onOpenPackageItemClick, while any other value shows a struck-through MRP, the
 * selling price and a computed discount, and sends taps to onPackageItemClick. The click listener
 * is optional, and when it is null, taps do nothing. Rows read the list by index, and its size
 * sets the row count.
 */
package com.app.pharma.adaptor

import android.app.Activity
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.pharma.models.PackageResponseModel
import com.app.pharma.pharmasapience.R

class PackageItemAdapter(
    private val activityContext: Activity,
    private val packageList: List<PackageResponseModel.Package>,
    private val mPackageItemClickListener: PackageItemClickListener?
) : RecyclerView.Adapter<PackageItemAdapter.ViewHolder>() {


    /**
     * Which callback fires for a row depends only on that row's isBuy value when it was last
     * bound.
     */
    interface PackageItemClickListener {
        fun onPackageItemClick(item: PackageResponseModel.Package)
        fun onOpenPackageItemClick(item: PackageResponseModel.Package)
    }

    /**
     * Finds every row view once per holder, so each bind reuses these references instead of
     * searching the layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPackageName: TextView = itemView.findViewById<TextView>(R.id.tvPackageName)
        val tvRate: TextView = itemView.findViewById<TextView>(R.id.tvRate)
        val tvSellPrice: TextView = itemView.findViewById<TextView>(R.id.tvSellPrice)
        val cvContanier: CardView = itemView.findViewById<CardView>(R.id.cvContanier)
        val layoutRate: ViewGroup = itemView.findViewById<ViewGroup>(R.id.layoutRate)
        val tvOpen: TextView = itemView.findViewById<TextView>(R.id.tvOpen)
        val tvDiscount: TextView = itemView.findViewById<TextView>(R.id.tvDiscount)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(activityContext)
        // Passing parent with attachToRoot false applies the layout params, and RecyclerView
        // attaches the row itself.
        val view: View =
            inflater.inflate(R.layout.adp_item_package, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holderView: ViewHolder, position: Int) {
        val item =packageList[position]

        // A null name becomes empty text, which also replaces whatever name a recycled row last
        // showed.
        holderView.tvPackageName.text = item.pkgName?:""
        // Even positions get green and odd ones get red (0 green, 1 red, 2 green), and both
        // branches set a colour so a recycled card never keeps the other one.
        if (position % 2 == 0) {
            holderView.cvContanier
                .setCardBackgroundColor(
                    ContextCompat.getColor(activityContext, R.color.green1)
                )
        } else {
            holderView.cvContanier
                .setCardBackgroundColor(
                    ContextCompat.getColor(activityContext, R.color.red1)
                )
        }

        // Both branches set visibility and the click listener, so a recycled row that changes
        // between the two states ends up with the right views and callback.
        when(item.isBuy){
            1->{
                holderView.tvOpen.visibility = View.VISIBLE
                holderView.layoutRate.visibility = View.GONE
                // The listener captures this bind's item, and rebinding the holder replaces it.
                holderView.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (mPackageItemClickListener != null) {
                            mPackageItemClickListener.onOpenPackageItemClick(item)
                        }
                    }
                })
            }
            else->{
                holderView.tvOpen.visibility = View.GONE
                holderView.layoutRate.visibility = View.VISIBLE
                holderView.tvRate.text = activityContext.getString(R.string.rupee)+" "+item.pkgMrp
                holderView.tvSellPrice.text = activityContext.getString(R.string.rupee)+" "+item.pkgCost
                // OR adds the strike-through flag while keeping the paint flags already set.
                holderView.tvRate.paintFlags = holderView.tvRate.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                holderView.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (mPackageItemClickListener != null) {
                            mPackageItemClickListener.onPackageItemClick(item)
                        }
                    }
                })
                //Discount Calculation
                try {
                    // A null price is treated as "0" before parsing.
                    val mrp = item.pkgMrp?:"0"
                    // toFloat throws NumberFormatException on non-numeric text. The catch below
                    // then clears tvDiscount, so a recycled row shows no earlier package's label.
                    val mrpFloat = mrp.toFloat()
                    val sellPriceFloat = (item.pkgCost?:"0").toFloat()
                    val difference=  mrpFloat -  sellPriceFloat
                    // For MRP "200" and cost "150", the difference is 50 and 50/200*100 gives 25,
                    // shown as "25% off" after rounding to whole percent.
                    val percentage = (difference/mrpFloat)*100
                    val percentString = String.format("%.0f", percentage)
                    holderView.tvDiscount.text = percentString+"% off"
                } catch (e: Exception) {
                    e.printStackTrace()
                    holderView.tvDiscount.text = ""
                }
            }
        }

    }

    override fun getItemCount(): Int = packageList.size
}
