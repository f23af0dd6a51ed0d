/*
 * A bottom navigation bar with four tabs, inflated from a layout, that forwards taps to a listener
 * and highlights one tab at a time. The caller must pass a listener through init before any tab is
 * tapped, because onClick reads the lateinit listener. Tapping does not change the highlight
 * itself. The caller decides which tab is active and calls setNavigationActive, which sets the
 * selected state on each tab's icon and title.
 */
package uk.co.privazo.privazo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.navigation_bottom.view.*
import uk.co.privazo.privazo.R

class NavigationBottom(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs),
    View.OnClickListener {

    /**
     * Reading this before init(...) has been called throws UninitializedPropertyAccessException,
     * so a tap before then would crash.
     */
    private lateinit var mOnNavigationBottomListener: OnNavigationBottomListener
    enum class NavigationIndex {
        COURSE, PROFILE, SEARCH, SUBSCRIPTION
    }
    init {
        // The layout is inflated into this view first, because the group, image and title
        // references below are looked up in it.
        View.inflate(context, R.layout.navigation_bottom, this)
        groupSearch.setOnClickListener(this)
        groupCourse.setOnClickListener(this)
        groupSubscription.setOnClickListener(this)
        groupProfile.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Ids other than the four groups are ignored.
        when (v?.id) {
            R.id.groupSearch -> mOnNavigationBottomListener.onNavigationClicked(NavigationIndex.SEARCH)
            R.id.groupCourse -> mOnNavigationBottomListener.onNavigationClicked(NavigationIndex.COURSE)
            R.id.groupSubscription -> mOnNavigationBottomListener.onNavigationClicked(NavigationIndex.SUBSCRIPTION)
            R.id.groupProfile -> mOnNavigationBottomListener.onNavigationClicked(NavigationIndex.PROFILE)
        }
    }

    /**
     * Distinct from the init block: this only stores the listener and may be called again to
     * replace it.
     */
    fun init(onNavigationBottomListener: OnNavigationBottomListener) {
        mOnNavigationBottomListener = onNavigationBottomListener
    }

    fun setNavigationActive(index: NavigationIndex){
        // Each branch writes all eight views, which leaves exactly one icon and title pair
        // selected whatever the previous state was.
        when(index){
            NavigationIndex.SEARCH -> {
                imgSearch.isSelected = true
                tvTitleSearch.isSelected = true

                imgCourse.isSelected = false
                tvTitleCourse.isSelected = false
                imgProfile.isSelected = false
                tvTitleProfile.isSelected = false
                imgSubscription.isSelected = false
                tvTitleSubscription.isSelected = false
            }
            NavigationIndex.COURSE -> {
                imgSearch.isSelected = false
                tvTitleSearch.isSelected = false

                imgCourse.isSelected = true
                tvTitleCourse.isSelected = true
                imgProfile.isSelected = false
                tvTitleProfile.isSelected = false
                imgSubscription.isSelected = false
                tvTitleSubscription.isSelected = false
            }
            NavigationIndex.SUBSCRIPTION -> {
                imgSearch.isSelected = false
                tvTitleSearch.isSelected = false

                imgCourse.isSelected = false
                tvTitleCourse.isSelected = false
                imgProfile.isSelected = false
                tvTitleProfile.isSelected = false
                imgSubscription.isSelected = true
                tvTitleSubscription.isSelected = true
            }
            NavigationIndex.PROFILE -> {
                imgSearch.isSelected = false
                tvTitleSearch.isSelected = false

                imgCourse.isSelected = false
                tvTitleCourse.isSelected = false
                imgProfile.isSelected = true
                tvTitleProfile.isSelected = true
                imgSubscription.isSelected = false
                tvTitleSubscription.isSelected = false
            }
        }
    }
    interface OnNavigationBottomListener {
        fun onNavigationClicked(index: NavigationIndex)
    }

}
