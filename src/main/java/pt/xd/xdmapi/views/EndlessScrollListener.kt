package pt.xd.xdmapi.views

import android.widget.AbsListView

/**
 * Asks for the next page when the list is scrolled near its end. The rows already in the list
 * when it is first seen count as page 1, so the first call asks for page 2; each call after rows
 * were added asks for the page after. onLoadMore returns false when nothing more was added, and
 * is asked again on later scrolls.
 */
abstract class EndlessScrollListener : AbsListView.OnScrollListener {
    private var currentPage = 0
    private var previousTotalItemCount = 0
    private var loading = true

    abstract fun onLoadMore(page: Int, totalItemsCount: Int): Boolean

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
            currentPage++
        }
        if (!loading && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
            loading = onLoadMore(currentPage + 1, totalItemCount)
        }
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}

    companion object {
        const val VISIBLE_THRESHOLD = 5
    }
}
