/*
 * Lists the user's subscribed subjects and turns taps on each row's four buttons into calls on an
 * optional OnItemSubscriptionListener. setItems replaces the whole list and redraws every row, and
 * each ViewHolder binds the item at its current position. The upgrade button calls one of two
 * listener methods depending on the subject's status. When no listener is set, taps are ignored.
 */
package uk.co.privazo.privazo.ui.subscription.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.databinding.ItemMySubscriptionBinding
import uk.co.privazo.privazo.model.SubjectStatus
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectSubscribed
import uk.co.privazo.privazo.ui.common.ViewHolder

class MySubscriptionRecyclerAdapter : RecyclerView.Adapter<MySubscriptionRecyclerAdapter.ItemViewHolder>() {

    private val items: ArrayList<SubjectSubscribed> = ArrayList()

    var mOnItemSubscriptionListener: OnItemSubscriptionListener? = null

    /**
     * The items are copied into the adapter's own list, so changes the caller makes to its list
     * later are not seen; notifyDataSetChanged then rebinds every row.
     */
    fun setItems(items: List<SubjectSubscribed>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.onBind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(ItemMySubscriptionBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    /**
     * Returns true when the list holds zero or one subject: an item count of 1 gives true and 2
     * gives false.
     */
    fun isLastOneSubject(): Boolean {
        return itemCount < 2
    }

    inner class ItemViewHolder(binding: ItemMySubscriptionBinding)
        : ViewHolder<ItemMySubscriptionBinding>(binding), View.OnClickListener {

        /**
         * The same holder is the click listener for all four buttons, and onClick tells them apart
         * by view id.
         */
        init {
            binding.tvViewDetail.setOnClickListener(this)
            binding.tvChangePackage.setOnClickListener(this)
            binding.tvCancelSubscription.setOnClickListener(this)
            binding.tvUpgradePackage.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // The row is read at click time, so the callback gets whatever item is now at this
            // position; a tap before the next layout, when the position is unknown, does nothing.
            val subjectSubs = items.getOrNull(adapterPosition) ?: return
            when (v.id) {
                R.id.tvViewDetail -> mOnItemSubscriptionListener?.onShowDetailSubscription(subjectSubs)
                R.id.tvChangePackage -> mOnItemSubscriptionListener?.changeSubscriptionClicked(subjectSubs)
                R.id.tvCancelSubscription -> mOnItemSubscriptionListener?.cancelSubscriptionSubjectClicked(subjectSubs)
                R.id.tvUpgradePackage -> {
                    // A subject whose status is NORMAL goes to upgrade or downgrade, and any other
                    // status goes to resubscribe.
                    if (subjectSubs.subjectStatus == SubjectStatus.NORMAL)
                        mOnItemSubscriptionListener?.upgradeDowngradeSubscriptionClicked(subjectSubs)
                    else
                        mOnItemSubscriptionListener?.onResubscribeClick(subjectSubs)
                }
            }
        }

        /**
         * Reads the item through adapterPosition rather than the position passed to
         * onBindViewHolder; during binding the two are the same.
         */
        fun onBind() {
            binding.item = items[adapterPosition]
        }
    }

    interface OnItemSubscriptionListener {
        fun onShowDetailSubscription(subjectSubscribed: SubjectSubscribed)
        fun changeSubscriptionClicked(subjectSubscribed: SubjectSubscribed)
        fun cancelSubscriptionSubjectClicked(subjectSubscribed: SubjectSubscribed)
        fun upgradeDowngradeSubscriptionClicked(subjectSubscribed: SubjectSubscribed)
        fun onResubscribeClick(subjectSubscribed: SubjectSubscribed)
    }
}
