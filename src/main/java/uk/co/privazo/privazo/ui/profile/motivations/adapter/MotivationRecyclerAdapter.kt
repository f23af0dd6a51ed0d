/*
 * Shows Motivation items as cards. Clicking an unselected card makes it the only selected item and
 * redraws the list. Each view holder reads its item from the base adapter by its current position,
 * and selection is stored on the Motivation objects themselves.
 */
package uk.co.privazo.privazo.ui.profile.motivations.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Motivation
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder
import uk.co.privazo.privazo.ui.common.OnItemClickListener

class MotivationRecyclerAdapter(context: Context): BaseRecyclerAdapter<Motivation, MotivationRecyclerAdapter.MotivationViewHolder>(context) {

    /**
     * Called on every click, before the selection changes, even when the clicked item is already
     * selected.
     */
    var mOnItemClickListener: OnItemClickListener<Motivation>? = null

    inner class MotivationViewHolder(itemView: View): BaseViewHolder(itemView) {
        private val mTvMotivation = itemView.findViewById<TextView>(R.id.tvMotivation)
        private val mCardMotivation = itemView.findViewById<CardView>(R.id.cardMotivation)

        override fun onBind() {
            // If getElement returns null, nothing is assigned, so the recycled views keep whatever
            // they showed before.
            with(getElement(adapterPosition)) {
                if (this != null) {
                    mTvMotivation.text = description
                    mTvMotivation.isSelected = isSelected
                    mCardMotivation.isSelected = isSelected
                }
            }
        }

        override fun onItemClick(v: View) {
            getElement(adapterPosition)?.let { item ->
                mOnItemClickListener?.onItemClick(item)
                // Clicking the selected card changes nothing and skips the redraw, so a card
                // cannot be deselected by clicking it.
                if (item.isSelected) {
                    return
                }
                (0 until itemCount).forEach { index ->
                    val isSelected = (index == adapterPosition)
                    getElement(index)?.isSelected = isSelected
                }
                // The whole list is redrawn because the position of the previously selected row is
                // not tracked.
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Returns null when no item is selected or there are no elements.
     */
    fun getMotivationSelected(): Motivation? {
        return getElements()?.firstOrNull { it.isSelected }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MotivationViewHolder {
        return MotivationViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_motivation, parent, false)
        )
    }
}
