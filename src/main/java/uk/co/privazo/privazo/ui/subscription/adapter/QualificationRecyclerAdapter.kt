/*
 * Shows a list of qualifications as single-title rows, reports which one was tapped, and gathers
 * matching subjects across all loaded qualifications. A caller registers a selection listener. The
 * base adapter supplies elements and binding. Each click stores its position in positionSelected
 * before notifying the listener.
 */
package uk.co.privazo.privazo.ui.subscription.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Qualification
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder

class QualificationRecyclerAdapter(context: Context) :
    BaseRecyclerAdapter<Qualification, QualificationRecyclerAdapter.QualificationViewHolder>
        (context) {

    /**
     * Must be set through setOnQualificationListener before any row is clicked, because reading an
     * unset lateinit property throws.
     */
    private lateinit var mOnQualificationListener: OnQualificationSelectionListener

    var positionSelected = 0
        private set

    fun setOnQualificationListener(onQualificationSelectionListener: OnQualificationSelectionListener) {
        mOnQualificationListener = onQualificationSelectionListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QualificationViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_qualificaiton_selected, parent, false)
        return QualificationViewHolder(view)
    }

    inner class QualificationViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mTvTitle: TextView = itemView.findViewById(R.id.tvTitle)

        override fun onBind() {
            val element = getElement(adapterPosition)
            element?.let {
                mTvTitle.text = element.qualification
            }
        }

        override fun onItemClick(v: View) {
            // This is recorded even when no element exists at that position, so it can point at a
            // row without data.
            positionSelected = adapterPosition
            val element = getElement(adapterPosition) ?: return
            mOnQualificationListener.onQualificationSelected(element)
        }
    }

    /**
     * Concatenates each qualification's matches for the name in list order, then returns a new
     * list sorted by examboard; an adapter with no elements gives an empty list.
     */
    fun getSubjectsByName(name: String) : List<Subject> {
        val listSubjects = arrayListOf<Subject>()
        elements.forEach {
            listSubjects.addAll(it.getSubjectsByName(name))
        }
        return listSubjects.sortedBy {
            it.examboard
        }
    }

    interface OnQualificationSelectionListener {
        fun onQualificationSelected(qualification: Qualification)
    }

}
