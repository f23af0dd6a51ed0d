/*
 * Shows a list of strings, one row each, in the title TextView of the package description layout.
 * Storing the strings and getElement come from BaseRecyclerAdapter. This class only inflates the
 * rows and binds the text found at each holder's current position.
 */
package uk.co.privazo.privazo.ui.subscription.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder

class PackageDetailAdapter (context: Context): BaseRecyclerAdapter<String, PackageDetailAdapter.ItemViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_package_description, parent, false))
    }

    inner class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * The TextView is looked up once per holder and reused each time the holder is bound to
         * another row.
         */
        private val mTvTitle = itemView.findViewById<TextView>(R.id.tvTitle)

        override fun onBind() {
            mTvTitle.text = getElement(adapterPosition)
        }
    }


}
