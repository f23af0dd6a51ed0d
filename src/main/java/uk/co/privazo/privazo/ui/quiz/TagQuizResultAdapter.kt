/*
 * Lists QuizTag names in a RecyclerView through BaseRecyclerAdapter. Each row binds its tag by
 * adapter position, and a click forwards that tag to the optional listener.
 */
package uk.co.privazo.privazo.ui.quiz

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.QuizTag
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder
import uk.co.privazo.privazo.ui.common.OnItemClickListener

class TagQuizResultAdapter(context: Context) :
    BaseRecyclerAdapter<QuizTag, TagQuizResultAdapter.ItemTagHolder>(context) {

  /**
   * Optional; clicks are dropped while it is null.
   */
  var mOnItemClickListener: OnItemClickListener<QuizTag>? = null

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemTagHolder {
    val view = LayoutInflater.from(mContext).inflate(R.layout.item_quiz_tag, parent, false)
    return ItemTagHolder(view)
  }

  inner class ItemTagHolder(itemView: View) : BaseViewHolder(itemView) {

    private val mTvTagName: TextView = itemView.findViewById(R.id.tvTagName)

    override fun onBind() {
      // getElement can return null for a position, and the row's text is then left as it was.
      val quizTag = getElement(adapterPosition)
      quizTag?.let { mTvTagName.text = quizTag.name }
    }

    override fun onItemClick(v: View) {
      // Ignores the click when there is no element at the position or no listener is set.
      val element = getElement(adapterPosition) ?: return
      if (mOnItemClickListener == null) return
      mOnItemClickListener!!.onItemClick(element)
    }
  }
}
