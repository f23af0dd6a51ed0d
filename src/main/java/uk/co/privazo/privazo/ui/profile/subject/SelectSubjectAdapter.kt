/*
 * Shows one grid cell per group of subjects, where each element is a list of Subject sharing one
 * cell. The title and badge come from the group's first subject, and the cell looks selected when
 * any subject in the group has isSelected set. setSubjectSelection flips that flag on the model
 * object and redraws the cell. A tap passes the whole group to the listener, which decides what
 * changes.
 */
package uk.co.privazo.privazo.ui.profile.subject

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder
import uk.co.privazo.privazo.ui.common.OnItemClickListener
import uk.co.privazo.privazo.ui.common.ResourceUtil

/**
 * Provide view for subject list layout
 */
class SelectSubjectAdapter(context: Context) : BaseRecyclerAdapter<List<Subject>, SelectSubjectAdapter.SubjectGroupViewHolder>(context) {

    /**
     * Listener for user selected subject
     */
    var mOnItemClickListener: OnItemClickListener<List<Subject>>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectGroupViewHolder {
        // The row is inflated against the parent for layout params but not attached, since the
        // RecyclerView attaches it itself.
        return SubjectGroupViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_level, parent, false))
    }

    /**
     * Update subject selected
     */
    fun setSubjectSelection(id: Int, selected: Boolean) {
        // Groups are scanned in order and the first subject with a matching id is updated, then
        // the method returns; an unknown id changes nothing.
        for (index in 0 until elements.size) {
            elements[index].firstOrNull { it.id == id }?.let {
                it.isSelected = selected
                notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * Provide the data for layout item
     */
    inner class SubjectGroupViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mTvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val mImgSubject: ImageView = itemView.findViewById(R.id.imgAvatar)
        private val mImgTick: ImageView = itemView.findViewById(R.id.imgTick)
        private val mLlContent: LinearLayout = itemView.findViewById(R.id.llContent)

        override fun onBind() {
            val subjects = getElement(adapterPosition)
            // An empty group skips binding entirely, so get(0) below is never called on it.
            if (subjects == null || !subjects.isEmpty()) {
                val selectedSubject = subjects?.firstOrNull { it.isSelected }
                mTvTitle.text = subjects?.get(0)?.subject
                // Unselected cells cycle three backgrounds by position, so positions 0, 3 and 6
                // share the first one, 1 and 4 the second, and 2 and 5 the third.
                when (adapterPosition % 3) {
                    0 -> mImgSubject.setBackgroundResource(R.drawable.bg_cricle_blue_drak)
                    1 -> mImgSubject.setBackgroundResource(R.drawable.bg_cricle_green_light)
                    else -> mImgSubject.setBackgroundResource(R.drawable.bg_cricle_green_drak)
                }
                // A selected group replaces the cycled background; the else branch resets every
                // flag it set, because recycled views keep their previous state.
                selectedSubject?.run {
                    mImgTick.visibility = View.VISIBLE
                    mTvTitle.isSelected = true
                    mLlContent.isSelected = true

                    mImgSubject.setBackgroundResource(R.drawable.bg_cricle_blue)
                } ?: run {
                    mTvTitle.isSelected = false
                    mImgTick.visibility = View.GONE
                    mLlContent.isSelected = false
                }
                // The badge is loaded last onto the same image view, with an empty path when the
                // first subject has none.
                ResourceUtil.showImage(mContext, subjects?.get(0)?.badge ?: "", mImgSubject)
            }
        }

        /**
         * The whole group is passed on, not a single subject, so the listener can offer a choice
         * within the group.
         */
        override fun onItemClick(v: View) {
            // call listener clicked subject
            getElement(adapterPosition)?.let {
                mOnItemClickListener?.onItemClick(it)
            }
        }
    }
}
