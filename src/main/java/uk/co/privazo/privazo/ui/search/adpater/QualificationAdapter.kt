/*
 * Shows search results of the general ISearch type as title-only rows, but reports a click only
 * when the row holds a Qualification. The click listener is therefore typed more narrowly than the
 * list it serves.
 */
package uk.co.privazo.privazo.ui.search.adpater

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.ISearch
import uk.co.privazo.privazo.model.objects.Qualification
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder
import uk.co.privazo.privazo.ui.common.OnItemClickListener

class QualificationAdapter(context: Context) : BaseRecyclerAdapter<ISearch,
        QualificationAdapter.QualificationViewHolder>(context) {

    /**
     * Receives only Qualification items; while it is null, clicks are ignored.
     */
    var mOnItemClickListener: OnItemClickListener<Qualification>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QualificationViewHolder {
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.item_qualfication, parent, false)
        return QualificationViewHolder(view)
    }

    inner class QualificationViewHolder(itemView: View) : BaseViewHolder(itemView) {

        private val mTvTitle = itemView.findViewById(R.id.tvTitle) as TextView

        /**
         * Only title is read, so every ISearch subtype in the list renders the same way.
         */
        override fun onBind() {
            val element = getElement(adapterPosition)
            mTvTitle.text = element?.title
        }

        override fun onItemClick(v: View) {
            val element = getElement(adapterPosition)
            // Any other ISearch kind at this position is dropped without a callback, and so is a
            // missing element, because the is-check fails for null.
            if (element is Qualification) {
                mOnItemClickListener?.onItemClick(element)
            }
        }
    }

}
