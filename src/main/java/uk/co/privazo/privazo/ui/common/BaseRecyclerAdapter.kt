/*
 * Adapter base that keeps its items in a lazily created mutable list and leaves per-row binding to
 * the view holder's onBind.
 */
package uk.co.privazo.privazo.ui.common

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<T, VH : BaseViewHolder>(val mContext: Context)
  : RecyclerView.Adapter<VH>() {

  private var items: MutableList<T>? = null

  override fun onBindViewHolder(holder: VH, position: Int) {
    holder.run {
      // No item or position is passed to onBind.
      onBind()
    }
  }


  fun setElements(elements: List<T>?) {
    if (items == null) {
      items = mutableListOf()
    }

    // A null argument keeps the current items and triggers no refresh, while an empty list clears
    // them.
    elements?.run {
      items?.clear()
      items?.addAll(this)
      notifyDataSetChanged()
    }
  }

  fun getElement(position: Int): T? {
    try {
      // Positions out of range are caught and give null.
      return items?.get(position)
    } catch (exception: Exception) {
      return null
    }
  }

  fun updateItem(position: Int, element: T) {
    try {
      items?.set(position, element)
      notifyItemChanged(position)
    } catch (exception: Exception) {
    }
  }

  fun getElements(): MutableList<T> {
    // Before the first setElements, this returns a new empty list on each call, so anything added
    // to that list is not kept.
    return items ?: mutableListOf()
  }

  /** Property form of getElements/setElements, for callers that read or assign `elements`. */
  var elements: List<T>
    @JvmName("elementsList") get() = getElements()
    @JvmName("elementsSet") set(value) = setElements(value)

  override fun getItemCount() = items?.size ?: 0
}
