/*
 * Displays payment statement rows, each showing a pay date formatted by TimeUtils, a note and an
 * amount in pounds.
 */
package uk.co.privazo.privazo.ui.subscription.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.subcriptions.StatementData
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder
import uk.co.privazo.privazo.utils.TimeUtils

class StatementRecyclerAdapter(context: Context) :
    BaseRecyclerAdapter<StatementData, StatementRecyclerAdapter.ItemViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_statement, parent, false)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {

        private val mTvDate: TextView = itemView.findViewById(R.id.tvDate)
        private val mTvNote: TextView = itemView.findViewById(R.id.tvNote)
        private val mTvAmount: TextView = itemView.findViewById(R.id.tvAmount)

        @SuppressLint("SetTextI18n")
        override fun onBind() {
            val element = getElement(adapterPosition)
            // Nothing is set when no element exists at the position, so a recycled row keeps its
            // previous texts.
            element?.let {
                // A missing pay date is passed to TimeUtils as an empty string rather than
                // skipped.
                mTvDate.text = TimeUtils.getYearFullNameString(it.payDate ?: "")
                mTvNote.text = it.note
                // A null amount falls back to 0f, so the row reads "£0.0"; other amounts use their
                // default string form.
                mTvAmount.text = "£${it.amount ?: 0f}"
            }
        }

    }
}
