/*
 * Makes the whole item view clickable and forwards each click to onItemClick, unless the shared
 * debounce in BaseOnClickListener blocks it.
 */
package uk.co.privazo.privazo.ui.common

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

  init {
    itemView.setOnClickListener(this)
  }

  override fun onClick(view: View) {
    // The debounce state is shared, so a guarded click on any other view within 500 ms also blocks
    // this one.
    if (BaseOnClickListener.isBlockingClick()) return
    onItemClick(view)
  }

  open fun onItemClick(view: View) {}

  abstract fun onBind()
}
