package uk.co.privazo.privazo.ui.common

/**
 * Click on one row of a list, handed the row's item.
 */
interface OnItemClickListener<T> {
    fun onItemClick(item: T)
}
