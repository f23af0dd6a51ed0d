/*
 * Shows search results as a list whose rows render the title and tags from highlighted HTML
 * markup, while a row click hands back the original, unhighlighted tag. setSearchTags replaces two
 * lists together: the originals kept here and highlighted copies passed to the base adapter.
 * Because both are built from the same input in the same order, a position means the same tag in
 * each. onBind reads the copy and onItemClick reads the original at that shared position.
 */
package uk.co.privazo.privazo.ui.course.detail.search

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.SearchTag
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder
import uk.co.privazo.privazo.ui.common.OnItemClickListener
import uk.co.privazo.privazo.ui.common.getHighLight

class SearchTagAdapter(context: Context)
    : BaseRecyclerAdapter<SearchTag, SearchTagAdapter.ItemViewHolder>(context) {
    private val mOriginSearchTags: ArrayList<SearchTag> = arrayListOf()
    private var mOnItemClickListener: OnItemClickListener<SearchTag>? = null
    fun setMOnItemClickListener(listener: OnItemClickListener<SearchTag>?) { mOnItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_search_tag, parent, false)
        return ItemViewHolder(itemView)
    }

    /**
     * Call this for each new result set; clearing and refilling mOriginSearchTags here is what
     * keeps it index-aligned with the displayed elements.
     */
    fun setSearchTags(searchText: String, elements: List<SearchTag>) {
        mOriginSearchTags.clear()
        mOriginSearchTags.addAll(elements)
        // Displayed copies carry highlighted markup; the originals are kept for click callbacks
        val searchTags = elements.map {
            // Copies carry only title and tags, so any other SearchTag field holds whatever the
            // no-argument constructor gives it and must be read from the originals.
            SearchTag().apply {
                // A null title or tag string stays null here and is shown as empty text in onBind.
                title = it.title?.getHighLight(searchText, "#fff57d")
                tags = it.tags?.getHighLight(searchText, "#fff57d")
            }
        }
        setElements(searchTags)
    }

    inner class ItemViewHolder(itemView: View): BaseViewHolder(itemView) {
        private val mTvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val mTvInclude: TextView = itemView.findViewById(R.id.tvIncludes)

        override fun onBind() {
            val element = getElement(adapterPosition)
            element?.let {
                // Html.fromHtml turns the markup produced in setSearchTags into styled text.
                mTvTitle.text = Html.fromHtml(it.title ?: "")
                mTvInclude.text = Html.fromHtml(it.tags ?: "")
            }
        }

        override fun onItemClick(v: View) {
            // Uses the original at the same position, so the listener receives plain title and
            // tags rather than the markup.
            val searchInfo = mOriginSearchTags[adapterPosition]
            mOnItemClickListener?.onItemClick(searchInfo)
        }
    }
}
