/*
 * Renders subjects as rows with a name and a badge image over a coloured circle background that
 * cycles through three drawables by position. A tap hands the Subject to the listener if one is
 * set. Each holder looks up its Subject from the adapter at bind and click time instead of keeping
 * a reference.
 */
package uk.co.privazo.privazo.ui.search.adpater

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder
import uk.co.privazo.privazo.ui.common.OnItemClickListener
import uk.co.privazo.privazo.ui.common.ResourceUtil

class SubjectsRecyclerAdapter(context: Context) : BaseRecyclerAdapter<Subject,
        SubjectsRecyclerAdapter.SubjectViewHolder>(context) {

    var mOnItemClickListener: OnItemClickListener<Subject>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder {
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.item_search_subject, parent, false)
        return SubjectViewHolder(view)
    }

    inner class SubjectViewHolder(itemView: View) : BaseViewHolder(itemView) {

        private val mTvSubjectName = itemView.findViewById(R.id.tvSubjectName) as TextView
        private val mImgSubject = itemView.findViewById(R.id.imgSubject) as ImageView

        override fun onBind() {
            val element = getElement(adapterPosition)
            mTvSubjectName.text = element?.subject

            // Position 0 gives dark blue, 1 gives light green and 2 gives dark green, then 3
            // starts over at dark blue. A NO_POSITION of -1 gives -1 % 3 = -1 in Kotlin, so it
            // falls to the last branch.
            if (adapterPosition % 3 == 0) {
                mImgSubject.setBackgroundResource(R.drawable.bg_cricle_blue_drak)
            } else if (adapterPosition % 3 == 1) {
                mImgSubject.setBackgroundResource(R.drawable.bg_cricle_green_light)
            } else {
                mImgSubject.setBackgroundResource(R.drawable.bg_cricle_green_drak)
            }

            // A missing element or badge is passed as an empty string instead of null, so
            // showImage never receives null.
            ResourceUtil.showImage(mContext, element?.badge ?: "", mImgSubject)
        }

        override fun onItemClick(v: View) {
            val element = getElement(adapterPosition)
            element?.let {
                mOnItemClickListener?.onItemClick(it)
            }
        }
    }

}
