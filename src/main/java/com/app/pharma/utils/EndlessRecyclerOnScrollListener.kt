/*
 * Asks for more data when a linear RecyclerView is scrolled near its end. On each scroll event it
 * compares the item count, visible child count and first visible position, and it calls the
 * subclass's onLoadMore at most once per growth of the list.
 */
package com.app.pharma.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessRecyclerOnScrollListener(private val mLinearLayoutManager: LinearLayoutManager) :
    RecyclerView.OnScrollListener() {
    internal var totalItemCount: Int = 0
    internal var visibleItemCount: Int = 0
    internal var firstVisibleItem: Int = 0
    private var loading = true
    private val visibleThreshold = 5
    private var current_page = 2
    private var previousTotal = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        visibleItemCount = recyclerView.childCount

        totalItemCount = mLinearLayoutManager.itemCount

        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition()

        // Loading stays true until the adapter's item count rises above the last total seen, so a
        // new page must arrive before another request.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false
                previousTotal = totalItemCount
            }
        }
        // Example: 20 items, 5 visible, first visible 10 gives 20-5=15 <= 10+5, so a request
        // fires; current_page starts at 2, so the first call passes 3.
        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
            // Close to the end of the list: request the next page
            current_page++
            onLoadMore(current_page)
            loading = true
        }
    }

    abstract fun onLoadMore(current_page: Int)

    companion object {

        var TAG: String = EndlessRecyclerOnScrollListener::class.java.simpleName
    }
}
