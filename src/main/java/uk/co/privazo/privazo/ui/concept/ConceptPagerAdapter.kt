/*
 * Holds the fragments for a concept's tab pager and styles their tabs. Each fragment is added with
 * a tab type at the next free position, and the pager reads them back by position. Once the
 * TabLayout holds its tabs, applyStyleChange gives each tab a custom view with a title over an
 * icon. The choice depends on the tab count and, for two or three tabs, on the stored types.
 */
package uk.co.privazo.privazo.ui.concept

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.android.material.tabs.TabLayout
import uk.co.privazo.privazo.R

class ConceptPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
    private val mRegisteredFragments = SparseArray<Fragment>()
    private val mTabTypes = SparseArray<TabType>()

    enum class TabType {
        VIDEO, EXAM_PACK, REVISION_GUIDE, SUMMARY
    }

    fun addFragment(fragment: Fragment, tabType: TabType) {
        // Positions follow insertion order from zero, so the third fragment added lands at 2 in
        // both arrays.
        val currentPosition = mRegisteredFragments.size()
        mRegisteredFragments.put(currentPosition, fragment)
        mTabTypes.put(currentPosition, tabType)
    }

    override fun getItem(position: Int): Fragment {
        return mRegisteredFragments.get(position)
    }

    override fun getCount(): Int {
        return mRegisteredFragments.size()
    }

    private fun getTabType(position: Int): TabType {
        return mTabTypes.get(position)
    }

    /**
     * Tab 0 always gets the video look, whatever its type. With four tabs the rest follow a fixed
     * order, and with one tab or more than four only tab 0 is styled.
     */
    fun applyStyleChange(context: Context, tabMaterial: TabLayout) {
        setCustomView(context, tabMaterial.getTabAt(0), R.string.tab_video_text, R.drawable.bg_video_selection)
        when (count) {
            2 -> onDetectCustomTab(context, tabMaterial, 1)
            3 -> {
                onDetectCustomTab(context, tabMaterial, 1)
                onDetectCustomTab(context, tabMaterial, 2)
            }
            4 -> {
                setCustomView(context, tabMaterial.getTabAt(1), R.string.tab_exam_pack_title, R.drawable.bg_revision_guide_selection)
                setCustomView(context, tabMaterial.getTabAt(2), R.string.tab_revision_guide_text, R.drawable.bg_revision_guide_selection)
                setCustomView(context, tabMaterial.getTabAt(3), R.string.tab_summary_text, R.drawable.bg_summary_selection)
            }
        }
    }

    private fun onDetectCustomTab(context: Context, layout: TabLayout, position: Int) {
        val tabType = getTabType(position)
        // VIDEO and SUMMARY both fall to the summary look here.
        when (tabType) {
            TabType.EXAM_PACK -> setCustomView(context, layout.getTabAt(position), R.string.tab_exam_pack_title, R.drawable.bg_revision_guide_selection)
            TabType.REVISION_GUIDE -> setCustomView(context, layout.getTabAt(position), R.string.tab_revision_guide_text, R.drawable.bg_revision_guide_selection)
            else -> setCustomView(context, layout.getTabAt(position), R.string.tab_summary_text, R.drawable.bg_summary_selection)
        }
    }

    private fun setCustomView(context: Context, tab: TabLayout.Tab?, title: Int, background: Int) {
        // A missing tab, such as a position past the TabLayout's tab count, is skipped.
        if (tab != null) {
            val layoutInflater = LayoutInflater.from(context)
            val tabTextView = layoutInflater.inflate(R.layout.custom_tab, null) as TextView
            tabTextView.text = context.getString(title)
            // The background drawable is set as the top compound drawable, so it sits above the
            // title.
            tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, background, 0, 0)
            tab.customView = tabTextView
        }
    }
}
