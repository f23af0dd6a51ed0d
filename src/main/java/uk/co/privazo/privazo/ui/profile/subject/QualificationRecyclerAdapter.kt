/*
 * Binds each Qualification to a row and passes row taps to a listener. Element storage and lookup
 * by position come from BaseRecyclerAdapter through getElement.
 */
package uk.co.privazo.privazo.ui.profile.subject

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Qualification
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder
import uk.co.privazo.privazo.ui.common.OnItemClickListener

class QualificationRecyclerAdapter(context: Context): BaseRecyclerAdapter<Qualification, QualificationRecyclerAdapter.QualificationViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QualificationViewHolder {
        // Reuses the exam board row layout, so both lists look alike and share the tvMotivation
        // text view.
        return QualificationViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_examboard_dialog, parent, false))
    }

    /**
     * Set by QualificationDialog after construction. While it is null, taps do nothing.
     */
    var mOnItemClickListener: OnItemClickListener<Qualification>?=null

    inner class QualificationViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mTvTitleQualification: TextView = itemView.findViewById(R.id.tvMotivation)

        override fun onItemClick(v: View) {
            // The position is read at tap time. When no element exists there, no callback is made.
            getElement(adapterPosition)?.let { mOnItemClickListener?.onItemClick(it) }
        }
        override fun onBind() {
            // Unlike the exam board adapter, a missing element sets the text to null, clearing the
            // row instead of keeping its old text.
            mTvTitleQualification.text = getElement(adapterPosition)?.qualification
        }
    }
}
