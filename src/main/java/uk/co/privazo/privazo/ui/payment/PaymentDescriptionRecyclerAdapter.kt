/*
 * Recycler adapter that shows each string in its list as one row of the payment description,
 * inflating item_payment_description for every row. Keeping the strings and driving the binding
 * are left to BaseRecyclerAdapter and BaseViewHolder; each holder's onBind writes the element at
 * its current adapter position into tvDescription.
 */
package uk.co.privazo.privazo.ui.payment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder

class PaymentDescriptionRecyclerAdapter(context: Context): BaseRecyclerAdapter<String, PaymentDescriptionRecyclerAdapter.ItemViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_payment_description, parent, false)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder constructor(itemView: View): BaseViewHolder(itemView) {
        private val mTvDescription = itemView.findViewById<TextView>(R.id.tvDescription)

        override fun onBind() {
            mTvDescription.text = getElement(adapterPosition)
        }
    }
}
