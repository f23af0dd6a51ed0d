/*
 * Shows a list of Subject items as rows of the item_subject layout, inflated with the context held
 * by BaseRecyclerAdapter. Each SubjectsViewHolder looks up its three views once. On bind it reads
 * the Subject at its adapter position through getElement and fills in the title, the examboard and
 * a badge image drawn over a background that cycles through three drawables. Clicks go to the
 * optional mOnItemClickListener, which a caller sets after construction.
 */
package uk.co.privazo.privazo.ui.subject.adapter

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

class MySubjectAdapter(context: Context) : BaseRecyclerAdapter<Subject, MySubjectAdapter.SubjectsViewHolder>(context) {

    /**
     * Set by the caller after construction; while it is null, row clicks do nothing.
     */
    var mOnItemClickListener: OnItemClickListener<Subject>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectsViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_subject, parent, false)
        return SubjectsViewHolder(view)
    }

    inner class SubjectsViewHolder(itemView: View) : BaseViewHolder(itemView) {

        private val mTvTitle: TextView
        private val mTvDescription: TextView
        private val mImgSubject: ImageView

        init {
            mTvTitle = itemView.findViewById(R.id.tvTitle)
            mTvDescription = itemView.findViewById(R.id.tvDescription)
            mImgSubject = itemView.findViewById(R.id.imgMySubject)
        }

        override fun onItemClick(v: View) {
            // getElement is treated as nullable, so a click on a position with no element is
            // dropped.
            val item = getElement(adapterPosition)
            item?.let {
                mOnItemClickListener?.onItemClick(item)
            }
        }


        override fun onBind() {
            val item = getElement(adapterPosition)
            item?.let {
                mTvTitle.text = item.title
                mTvDescription.text = item.examboard

                // The background rotates by position modulo 3. For example, position 7 gives 7 % 3
                // = 1, so green_light; positions 0, 3 and 6 get blue_drak, and 2, 5 and 8 get
                // green_drak.
                if (adapterPosition % 3 == 0) {
                    mImgSubject.setBackgroundResource(R.drawable.bg_rectangle_blue_drak)
                } else if (adapterPosition % 3 == 1) {
                    mImgSubject.setBackgroundResource(R.drawable.bg_rectangle_green_light)

                } else {
                    mImgSubject.setBackgroundResource(R.drawable.bg_rectangle_green_drak)
                }

                // A null badge is passed on as an empty string, so showImage is still called on
                // every bind.
                ResourceUtil.showImage(mContext, item.badge ?: "", mImgSubject)
            }
        }
    }
}
