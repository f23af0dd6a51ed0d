/*
 * Lists plain string rows, each with a title and a hat icon whose colour rotates every three
 * positions, and passes a tapped row's string to the listener if one is set. The nested holder
 * looks up its element from the enclosing adapter by position, so both binding and clicking depend
 * on the holder's current adapter position.
 */
package uk.co.privazo.privazo.ui.search.adpater

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder
import uk.co.privazo.privazo.ui.common.OnItemClickListener

class BoardAdapter(context: Context) : BaseRecyclerAdapter<String,
        BoardAdapter.BoardViewHolder>(context) {

    /**
     * Optional; while it is null, taps are ignored.
     */
    var mOnItemClickListener: OnItemClickListener<String>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoardViewHolder {
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.item_board, parent, false)
        return BoardViewHolder(view)
    }

    inner class BoardViewHolder(itemView: View) : BaseViewHolder(itemView) {

        private val mTvTitle = itemView.findViewById(R.id.tvTitle) as TextView
        private val mImgUniversity = itemView.findViewById(R.id.imgAvatar) as ImageView

        override fun onBind() {
            val element = getElement(adapterPosition)
            mTvTitle.text = element

            // The offset of 4 shifts the colour cycle: position 0 gives 4 % 3 = 1 (light blue),
            // position 1 gives 2 (blue gray), position 2 gives 0 (green), and then the cycle
            // repeats.
            if ((adapterPosition + 4) % 3 == 0) {
                mImgUniversity.setBackgroundResource(R.drawable.ic_student_hat_green)
            } else if ((adapterPosition + 4) % 3 == 1) {
                mImgUniversity.setBackgroundResource(R.drawable.ic_student_hat_blue_light)
            } else {
                mImgUniversity.setBackgroundResource(R.drawable.ic_student_hat_blue_gray)
            }
        }

        override fun onItemClick(v: View) {
            val element = getElement(adapterPosition)
            element?.let {
                mOnItemClickListener?.onItemClick(it)
            }
        }
    }

}
