/*
 * Shows Goal items as rows with a radio button, a title and an XP label, and keeps single
 * selection in each Goal's isSelected flag. Clicking an unselected row marks it selected, clears
 * the flag on every other element, notifies mOnItemClickListener and redraws every row. Clicking
 * the row that is already selected only notifies the listener. onBind then copies each goal's flag
 * onto the row's views.
 */
package uk.co.privazo.privazo.ui.course.detail.weekly.adpater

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
     * Receives the clicked Goal on every click, whether or not the click changed the selection.
     */
    var mOnItemClickListener: OnItemClickListener<Goal>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoalViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_goal_course, parent, false)
        return GoalViewHolder(view)
    }

    inner class GoalViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mRadioGoal: AppCompatRadioButton = itemView.findViewById(R.id.rbGoal)
        private val mTvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val mTvGoalXp: TextView = itemView.findViewById(R.id.tvGoalXp)

        override fun onItemClick(v: View) {
            // Select only the clicked goal and clear the others
            if (!getElement(adapterPosition)?.isSelected!!) {
                // Visits every position so that any earlier selection is cleared. For example,
                // with three goals and a click at position 1, positions 0 and 2 become false and
                // position 1 becomes true.
                for (pos in 0 until itemCount) {
                    if (adapterPosition == pos) {
                        getElement(adapterPosition)?.isSelected = true
                        // The listener runs inside the loop, before notifyDataSetChanged redraws
                        // the rows.
                        getElement(adapterPosition)?.let { mOnItemClickListener?.onItemClick(it) }
                    } else {
                        getElement(pos)?.isSelected = false
                    }
                }
                // Every row is redrawn because the position of the previously selected goal is not
                // tracked.
                notifyDataSetChanged()
            } else if (getElement(adapterPosition) != null) mOnItemClickListener?.onItemClick(getElement(adapterPosition)!!)
        }

        override fun onBind() {
            val goal = getElement(adapterPosition)
            if (goal != null) {
                // Setting the selected state on the text views lets state-list colors or drawables
                // show which goal is chosen.
                mRadioGoal.isChecked = goal.isSelected
                mTvTitle.isSelected = goal.isSelected
                mTvGoalXp.isSelected = goal.isSelected
                mTvTitle.text = goal.name
                mTvGoalXp.text = goal.xpTitle
            }
        }
    }
}
