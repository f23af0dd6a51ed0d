/*
 * Lists subscription subjects as checkboxes and keeps the checked ones in subjectDownGrades, keyed
 * by subjectId. Checking or unchecking a box calls setDowngradeSubject or removeDowngradeSubject
 * for the row's element. Binding restores each box from that list, so the checked state survives
 * view recycling.
 */
package uk.co.privazo.privazo.ui.subscription.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatCheckBox

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.subcriptions.ISubscriptionSubject
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder

class SubjectDownGradeRecyclerAdapter(context: Context) : BaseRecyclerAdapter<ISubscriptionSubject,
        SubjectDownGradeRecyclerAdapter.BasicSubjectViewHolder>(context) {

    /**
     * Holds at most one entry per subjectId. The same instance is kept for the adapter's life
     * because removal refills it instead of replacing it.
     */
    val subjectDownGrades = arrayListOf<ISubscriptionSubject>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasicSubjectViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_subject_subscription_basic, parent, false)
        return BasicSubjectViewHolder(view)
    }

    inner class BasicSubjectViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val cbSubject: AppCompatCheckBox = itemView.findViewById(R.id.cbSubject)

        init {
            // This listener stays attached while onBind sets isChecked, so binding re-runs add or
            // remove for the bound element. Both calls leave the list unchanged when it already
            // matches the box.
            cbSubject.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    val element = getElement(adapterPosition)
                    if (element != null) {
                        setDowngradeSubject(element)
                    }
                } else {
                    val element = getElement(adapterPosition)
                    if (element != null) {
                        removeDowngradeSubject(element)
                    }
                }
            }
        }

        @SuppressLint("SetTextI18n")
        override fun onBind() {
            val element = getElement(adapterPosition)
            if (element != null) {
                cbSubject.text = "${element.subjectName} ${element.tier.name}"
                cbSubject.isChecked = subjectDownGrades.any { it.subjectId == element.subjectId }
            }
        }
    }

    fun setDowngradeSubject(subject: ISubscriptionSubject) {
        val existing = subjectDownGrades.firstOrNull {
            it.subjectId == subject.subjectId
        }
        // Duplicate ids are ignored, so checking a subject twice still stores one entry.
        if (existing == null) {
            subjectDownGrades.add(subject)
        }
    }

    fun removeDowngradeSubject(subject: ISubscriptionSubject) {
        // Drops every entry with the id. For example, entries with ids 3, 5, 3 and a subject with
        // id 3 leave just 5.
        val remaining = subjectDownGrades.filter {
            it.subjectId != subject.subjectId
        }
        subjectDownGrades.clear()
        subjectDownGrades.addAll(remaining)
    }
}
