/*
 * Binds a list of Concept items into rows that show the title and a circle background chosen by
 * status, with the badge image drawn on the same ImageView. Rows read their item through
 * getElement(adapterPosition) from the base adapter, and clicks go to an optional listener.
 */
package uk.co.privazo.privazo.ui.course.detail.conceptprogress

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.courses.Concept
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder
import uk.co.privazo.privazo.ui.common.OnItemClickListener
import uk.co.privazo.privazo.ui.common.ResourceUtil

class ConceptStatusAdapter(context: Context) : BaseRecyclerAdapter<Concept,
        ConceptStatusAdapter.ConceptViewHolder>(context) {

    private var mOnItemClickListener: OnItemClickListener<Concept>? = null
    /**
     * Passing null removes the listener, and clicks are then ignored.
     */
    fun setMOnItemClickListener(listener: OnItemClickListener<Concept>?) { mOnItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConceptViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_concept_progress, parent, false)
        return ConceptViewHolder(view)
    }

    inner class ConceptViewHolder(itemView: View) : BaseViewHolder(itemView) {

        private val mTvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val mImgAvatar: ImageView = itemView.findViewById(R.id.imgAvatar)

        override fun onBind() {
            // If no element exists at this position, the row keeps whatever it showed before.
            getElement(adapterPosition)?.let { concept ->
                mTvTitle.text = concept.title
                // Only "done" and "progress" are matched, and every other status, null included,
                // gets the not-started circle.
                when (concept.status) {
                    "done" -> mImgAvatar.setBackgroundResource(R.drawable.bg_cricle_done)
                    "progress" -> mImgAvatar.setBackgroundResource(R.drawable.bg_cricle_progress)
                    else -> mImgAvatar.setBackgroundResource(R.drawable.bg_cricle_not_started)
                }
                // A null badge is passed on as an empty string.
                ResourceUtil.showImage(mContext, concept.badge ?:"", mImgAvatar)
            }
        }

        override fun onItemClick(v: View) {
            // The position is read at click time, and no callback happens when getElement finds
            // nothing there.
            getElement(adapterPosition)?.let {
                mOnItemClickListener?.onItemClick(it)
            }
        }
    }
}
