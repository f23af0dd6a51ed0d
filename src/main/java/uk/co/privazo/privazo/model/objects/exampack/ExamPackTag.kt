/*
 * Holds one difficulty filter option with its label and selection state.
 */
package uk.co.privazo.privazo.model.objects.exampack

class ExamPackTag{
    var name: String = "All"
    var isSelected = false
}
