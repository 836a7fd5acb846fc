/*
 * Supplies ViewPager pages, one per entry in slideImageList, each inflated from
 * layout_banner_pager with its image loaded through ImageUtil and a no-image placeholder. The
 * inflated root view also serves as the page key, which is why isViewFromObject compares by
 * identity.
 */
package com.app.pharma.adaptor

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.app.pharma.pharmasapience.R
import com.app.pharma.utils.ImageUtil

class BannerPagerAdapter(val context: Context, val slideImageList: List<String>) :
    PagerAdapter() {

    private var inflater: LayoutInflater?

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        return slideImageList.count()
    }

    override fun isViewFromObject(view: View, bObject: Any): Boolean {
        return view === bObject
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without attaching, so it is added exactly once by the addView call below.
        val inflatedLayout: ViewGroup = inflater?.inflate(
            R.layout.layout_banner_pager,
            container,
            false
        ) as ViewGroup

        processUI(inflatedLayout, position)
        container.addView(inflatedLayout)
        return inflatedLayout
    }

    /**
     * An empty path leaves the ImageView as the layout defines it. Any exception is logged, and
     * the page is still added.
     */
    private fun processUI(viewGroup: ViewGroup, pagerPosition: Int) {
        try {
            val view: ImageView = viewGroup.findViewById(R.id.ivBanner)
            val imgPath = slideImageList[pagerPosition]
            if(!TextUtils.isEmpty(imgPath)){
                ImageUtil.loadImage(imgPath,view,R.mipmap.ic_no_image)
            }
        } catch (e: Exception) {
            Log.e(TAG, "processUI() " + e.message)
        }
    }

    /**
     * removeViewInLayout detaches the page without requesting a new layout pass of the container.
     */
    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeViewInLayout(view as View)
    }

    companion object {
        private val TAG = BannerPagerAdapter::class.java.simpleName
    }
}
