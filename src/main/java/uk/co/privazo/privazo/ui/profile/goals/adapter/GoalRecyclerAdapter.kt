/*
 * Shows goals as a single-choice list. Each row inflates item_goal and binds a goal's name and
 * selection flag to a radio button and a title. Clicking an unselected row marks that goal
 * selected, clears the flag on every other goal, reports the goal to mOnItemClickListener and
 * redraws the list. The selection lives in the Goal objects themselves, so onBind only reads it
 * back.
 */
package uk.co.privazo.privazo.ui.profile.goals.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Goal
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder
import uk.co.privazo.privazo.ui.common.OnItemClickListener

class GoalRecyclerAdapter(context: Context) : BaseRecyclerAdapter<Goal, GoalRecyclerAdapter.GoalViewHolder>(context) {

    /**
     * Optional: when it is null, clicks still change the selection but nothing is told.
     */
    var mOnItemClickListener: OnItemClickListener<Goal>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoalViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_goal, parent, false)
        return GoalViewHolder(view)
    }

    inner class GoalViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mRadioGoal: AppCompatRadioButton
        private val mTvTitle: TextView

        init {
            mRadioGoal = itemView.findViewById(R.id.rbGoal) as AppCompatRadioButton
            mTvTitle = itemView.findViewById(R.id.tvTitle) as TextView
        }

        override fun onItemClick(v: View) {
            // Select only the clicked goal and deselect all others
            if (!getElement(adapterPosition)!!.isSelected!!) {
                // Walks every position so only the clicked row keeps the flag. For example,
                // clicking row 2 of 4 sets rows 0, 1 and 3 to false and row 2 to true.
                for (i in 0 until itemCount) {
                    if (adapterPosition == i) {
                        getElement(adapterPosition)?.isSelected = true
                        if (getElement(adapterPosition) != null && mOnItemClickListener != null) {
                            mOnItemClickListener!!.onItemClick(getElement(adapterPosition)!!)
                        }
                    } else {
                        getElement(i)?.isSelected = false
                    }
                }
                // A full refresh is needed because rows other than the clicked one change their
                // radio state.
                notifyDataSetChanged()
            }
        }

        override fun onBind() {
            val item = getElement(adapterPosition)
            if (item != null) {
                mRadioGoal.isChecked = item.isSelected!!
                // The title's selected state follows the same flag as the radio.
                mTvTitle.isSelected = item.isSelected!!
                mTvTitle.text = item.name
            }
        }
    }
}
