package uk.co.privazo.privazo.ui.quiz.adpapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the list is scrolled to within visibleThreshold rows of its end. The
 * page startPage is taken as already requested by the caller; a page that adds no rows ends the
 * loading.
 */
class RecyclerScrollMoreListener(
    private val layoutManager: LinearLayoutManager,
    startPage: Int,
    private val visibleThreshold: Int,
    private val listener: OnLoadMoreListener
) : RecyclerView.OnScrollListener() {

    private var currentPage = startPage
    private var previousTotalItemCount = 0
    private var loading = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = layoutManager.itemCount
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        if (!loading && layoutManager.findLastVisibleItemPosition() + visibleThreshold >= totalItemCount) {
            loading = true
            currentPage++
            listener.onLoadMore(currentPage, visibleThreshold)
        }
    }

    interface OnLoadMoreListener {
        fun onLoadMore(page: Int, visibleThreshold: Int)
    }
}
