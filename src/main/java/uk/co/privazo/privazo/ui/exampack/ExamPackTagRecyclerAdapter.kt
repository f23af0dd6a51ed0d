/*
 * Shows exam pack tags as tappable text items and passes the chosen tag's name to a listener. The
 * host must set mOnExamPackTagListener before any tap or setTagClicked call, because reading an
 * unset lateinit property throws. A tap reports the tag, marks only that tag selected across the
 * list and reassigns elements. setTagClicked marks the named tag, refreshes that one row and
 * reports it.
 */
package uk.co.privazo.privazo.ui.exampack

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.exampack.ExamPackTag
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder

class ExamPackTagRecyclerAdapter(context: Context) : BaseRecyclerAdapter<ExamPackTag, ExamPackTagRecyclerAdapter.ItemViewHolder>(context) {
    lateinit var mOnExamPackTagListener: OnExamPackTagListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_exampack_tag, parent, false)
        return ItemViewHolder(view)
    }

    fun setTagClicked(name: String) {
        // indexOfFirst gives -1 when no tag has this name, so an unknown name changes nothing and
        // calls no listener.
        val index = elements.indexOfFirst { it.name == name }
        if (index >= 0) {
            getElement(index)?.isSelected = true
            notifyItemChanged(index)
            mOnExamPackTagListener.onExamPackClicked(name)
        }
    }

    inner class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mTvExamPackName: TextView = itemView.findViewById(R.id.tvExamPackName)

        init {
            mTvExamPackName.setOnClickListener {
                // getElement returns a nullable tag, and a null result skips the listener call.
                val element = getElement(adapterPosition)
                element?.let {
                    mOnExamPackTagListener.onExamPackClicked(it.name)
                }
                // Only the clicked tag stays selected
                val updatedList = elements.map {
                    // apply changes the existing tag objects in place, and inside it name is each
                    // tag's own name: with tags A and B and B tapped, A gets false and B gets
                    // true.
                    it.apply {
                        isSelected = (name == element?.name)
                    }
                }
                elements = updatedList
            }
        }

        override fun onBind() {
            val item = getElement(adapterPosition)
            if (item != null) {
                // capitalize upper-cases only the first letter, so "hard" shows as "Hard".
                mTvExamPackName.text = item.name.capitalize()
                mTvExamPackName.isSelected = item.isSelected
            }
        }
    }

    interface OnExamPackTagListener {
        fun onExamPackClicked(examName: String)
    }
}
