/*
 * Supplies Qualification titles to a spinner or other AdapterView from the adapter's own copy of
 * the list. setQualifications replaces the contents. getView inflates a row only when none is
 * recycled and keeps an ItemRowHolder in its tag, so later calls skip the view lookup. Item ids
 * are simply positions.
 */
package uk.co.privazo.privazo.ui.profile.subject

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Qualification

class QualificationSpinnerAdapter(private val context: Context) : BaseAdapter() {

    private val mInflater: LayoutInflater
    private val mQualifications = arrayListOf<Qualification>()

    init {
        mInflater = LayoutInflater.from(context)
    }

    /**
     * Copies the given elements, so later changes to the caller's list do not show here.
     */
    fun setQualifications(qualifications: List<Qualification>){
        mQualifications.clear()
        mQualifications.addAll(qualifications)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val viewHolder: ItemRowHolder?
        if (convertView == null) {
            view = this.mInflater.inflate(R.layout.view_drop_down_menu, parent, false)
            viewHolder = ItemRowHolder(view)
            view?.tag = viewHolder
        }else{
            view = convertView
            viewHolder = view.tag as ItemRowHolder
        }
        // position must lie in 0 until getCount(), or the list access throws
        // IndexOutOfBoundsException.
        viewHolder.onBind(mQualifications[position].qualification)
        return view
    }

    override fun getItem(position: Int): Any {
        return mQualifications[position]
    }

    override fun getCount(): Int {
        return mQualifications.size
    }

    /**
     * This is the typed form of getItem and follows the same bounds rule.
     */
    fun getQualification(position: Int): Qualification{
        return mQualifications[position]
    }

    override fun getItemId(position: Int): Long {
        // Because ids equal positions, they change whenever the list changes.
        return position.toLong()
    }

    private class ItemRowHolder(view: View?) {

        private val tvQualificationTitle: TextView
        init {
            this.tvQualificationTitle = view?.findViewById<View>(2131362669) as TextView
        }

        fun onBind(s: String?) {
            this.tvQualificationTitle.text = s
        }

    }

}
