/*
 * Holds one indicator circle's label and whether it shows selected.
 */
package uk.co.privazo.privazo.widget.indicator

class Item {
    var isSelected: Boolean = false
    var title: String = ""
}
