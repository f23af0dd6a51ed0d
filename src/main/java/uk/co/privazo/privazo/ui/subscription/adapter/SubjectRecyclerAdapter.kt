/*
 * Shows selectable subject tiles with a colour cycled by position, plus a tick and selected
 * styling for chosen subjects, and a badge image. Clicks are forwarded to an
 * OnSubjectSelectionListener, which must be registered first. The caller then updates selection
 * through setSubjectSelection, which changes the matching element and asks for that one row to be
 * rebound.
 */
package uk.co.privazo.privazo.ui.subscription.adapter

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
import uk.co.privazo.privazo.ui.common.ResourceUtil

class SubjectRecyclerAdapter(context: Context) :
    BaseRecyclerAdapter<Subject, SubjectRecyclerAdapter.SubjectViewHolder>(context) {
    /**
     * Reading this before setOnSubjectSelectionListener runs throws, since it is lateinit.
     */
    private lateinit var mOnSubjectSelectionListener: OnSubjectSelectionListener

    fun setOnSubjectSelectionListener(onSubjectSelectionListener: OnSubjectSelectionListener) {
        mOnSubjectSelectionListener = onSubjectSelectionListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_level, parent, false)
        return SubjectViewHolder(view)
    }

    inner class SubjectViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mTvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val mImgSubject: ImageView = itemView.findViewById(R.id.imgAvatar)
        private val mImgTick: ImageView = itemView.findViewById(R.id.imgTick)
        private val mLlContent: LinearLayout = itemView.findViewById(R.id.llContent)

        override fun onBind() {
            val element = getElement(adapterPosition)
            element?.let {

                // Background colours repeat every three rows: position 4 gives 4 % 3 = 1, the
                // light green circle.
                if (adapterPosition % 3 == 0) {
                    mImgSubject.setBackgroundResource(R.drawable.bg_cricle_blue_drak)
                } else if (adapterPosition % 3 == 1) {
                    mImgSubject.setBackgroundResource(R.drawable.bg_cricle_green_light)
                } else {
                    mImgSubject.setBackgroundResource(R.drawable.bg_cricle_green_drak)
                }

                // Runs after the colour choice so that a selected tile's blue circle replaces it;
                // unselected tiles keep the positional colour.
                if (element.isSelected) {
                    mImgTick.visibility = View.VISIBLE
                    mTvTitle.isSelected = true
                    mLlContent.isSelected = true
                    mImgSubject.setBackgroundResource(R.drawable.bg_cricle_blue)
                } else {
                    mTvTitle.isSelected = false
                    mImgTick.visibility = View.GONE
                    mLlContent.isSelected = false
                }
                mTvTitle.text = element.subject
                // A missing badge is passed as an empty string.
                ResourceUtil.showImage(mContext, element.badge ?: "", mImgSubject)
            }
        }

        override fun onItemClick(v: View) {
            // Clicks on positions without an element are dropped before the listener is called.
            val element = getElement(adapterPosition) ?: return
            mOnSubjectSelectionListener.onSubjectSelected(element)
        }
    }

    /**
     * Only the first subject whose name matches is changed and rebound; if none matches, nothing
     * happens. Selection lives on the Subject objects, so onBind reads it from there.
     */
    fun setSubjectSelection(subjectName: String, selected: Boolean) {
        val elements = elements
        for (i in elements.indices) {
            val element = elements[i]
            if (element.subject == subjectName) {
                element.isSelected = selected
                notifyItemChanged(i)
                break
            }
        }
    }

    interface OnSubjectSelectionListener {
        fun onSubjectSelected(subject: Subject)
    }

}
