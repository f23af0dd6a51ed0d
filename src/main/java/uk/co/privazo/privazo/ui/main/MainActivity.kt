/*
 * Hosts the main screen: a ViewPager of tab pages driven by a bottom navigation bar, where each
 * page has its own child fragment manager that receives the screens pushed through the
 * RootMainListener callbacks. Tab clicks set the pager position, and page swipes set the
 * highlighted tab, with the mapping between the two depending on whether the user is logged in.
 * Back presses first unwind the current page's child back stack, then return to the courses page,
 * and only then fall through to the default behaviour. onCreate also starts the app version check
 * and observes its result.
 */
package uk.co.privazo.privazo.ui.main

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import kotlinx.android.synthetic.main.activity_main_new.*
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.appversion.AppSettingViewModel
import uk.co.privazo.privazo.model.objects.Qualification
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.objects.courses.Concept
import uk.co.privazo.privazo.model.objects.courses.Course
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.ui.common.ActivityUtils
import uk.co.privazo.privazo.ui.common.BaseActivity
import uk.co.privazo.privazo.ui.concept.ConceptDetailFragment
import uk.co.privazo.privazo.ui.course.CoursesOfSubjectFragment
import uk.co.privazo.privazo.ui.course.detail.CourseDetailFragment
import uk.co.privazo.privazo.ui.profile.subject.QualificationDialog
import uk.co.privazo.privazo.ui.profile.subject.SubjectSelectionActivity
import uk.co.privazo.privazo.ui.quiz.StartPlacementFragment
import uk.co.privazo.privazo.ui.search.ExamBoardFragment
import uk.co.privazo.privazo.ui.search.SubjectsWithoutLoginFragment
import uk.co.privazo.privazo.widget.NavigationBottom.NavigationIndex
import uk.co.privazo.privazo.widget.NavigationBottom.OnNavigationBottomListener

/**
 * Implements the bottom bar and qualification dialog callbacks itself, so both report straight
 * back to this activity.
 */
@SuppressLint("Registered")
class MainActivity : BaseActivity(), RootMainListener, OnNavigationBottomListener,
    QualificationDialog.OnQualificationListener {

    /**
     * Set in onCreate before any navigation callback or back press reads it; supplies the pages,
     * each page's child fragment manager and the tab positions.
     */
    private lateinit var mPagerAdapter: MainViewPagerAdapter
    /**
     * Obtained through ViewModelProviders, so it is scoped to this activity.
     */
    private lateinit var mAppVersionViewModel: AppSettingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_new)
        // The bar gets this activity as its listener, so clicks arrive in onNavigationClicked.
        btNavigation.init(this)
        mAppVersionViewModel = ViewModelProviders.of(this).get(AppSettingViewModel::class.java)
        onHandlerCheckUpdateApp()
        // The offscreen limit of three set below keeps up to three pages on each side of the
        // current one created, so pages and their child back stacks survive tab switches.
        mPagerAdapter = MainViewPagerAdapter(application, supportFragmentManager)
        viewPaperMain.adapter = mPagerAdapter
        //for offscreen pages
        viewPaperMain.offscreenPageLimit = 3
        mPagerAdapter.notifyDataSetChanged()

        // Logged-in users start on courses and others on search, matching what page 0 shows in
        // each case.
        if (UserUtils.isLogin(this)) {
            btNavigation.setNavigationActive(NavigationIndex.COURSE)
        } else {
            btNavigation.setNavigationActive(NavigationIndex.SEARCH)
        }

        viewPaperMain.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

            // The same position means a different tab per login state: logged out, pages 0 to 3
            // are search, courses, subscription and profile; logged in, pages 0 to 2 are courses,
            // subscription and profile, and 3 also maps to profile. A change to the adapter's page
            // order must be mirrored here and in the search branch of onNavigationClicked.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    0 -> {
                        if (UserUtils.isLogin(this@MainActivity)) {
                            btNavigation.setNavigationActive(NavigationIndex.COURSE)
                        } else {
                            btNavigation.setNavigationActive(NavigationIndex.SEARCH)
                        }
                    }
                    1 -> {
                        if (UserUtils.isLogin(this@MainActivity)) {
                            btNavigation.setNavigationActive(NavigationIndex.SUBSCRIPTION)
                        } else {
                            btNavigation.setNavigationActive(NavigationIndex.COURSE)
                        }
                    }

                    2 -> {
                        if (UserUtils.isLogin(this@MainActivity)) {
                            btNavigation.setNavigationActive(NavigationIndex.PROFILE)
                        } else {
                            btNavigation.setNavigationActive(NavigationIndex.SUBSCRIPTION)
                        }
                    }
                    3 -> btNavigation.setNavigationActive(NavigationIndex.PROFILE)
                }
            }
        })
    }

    override fun onBackPressed() {
        // Only the back stack of the page now shown is consulted.
        val currentFragmentManager = mPagerAdapter.getChildFragmentManager(viewPaperMain.currentItem)
        val backStackCount = currentFragmentManager.backStackEntryCount
        if (backStackCount >= 1) {
            val currentChildFragment = currentFragmentManager.getBackStackEntryAt(backStackCount - 1)
            // This matches only if entries were added under the fragment's class name. From a
            // concept detail the stack is popped back to the course detail entry, which stays on
            // screen, skipping any screens between them.
            if (currentChildFragment.name == ConceptDetailFragment::class.java.name) {
                val fragmentDetailBackStackName = CourseDetailFragment::class.java.name
                popFragment(fragmentDetailBackStackName)

            } else if (backStackCount > 1) {
                // A single remaining entry is never popped here; instead the pager moves to
                // courses, or default back handling runs.
                popFragment()
            } else if (viewPaperMain.currentItem != mPagerAdapter.coursesPagePosition) {
                viewPaperMain.currentItem = mPagerAdapter.coursesPagePosition
            } else {
                // Reached only on the courses page with at most one entry; e.g. two entries on the
                // profile page: the first back pops one, the second moves to courses, the third
                // reaches here.
                super.onBackPressed()
            }
        } else if (viewPaperMain.currentItem != mPagerAdapter.coursesPagePosition) {
            viewPaperMain.currentItem = mPagerAdapter.coursesPagePosition
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Reached after a qualification is picked in the dialog opened from the search tab.
     */
    override fun onQualificationSelected(qualification: Qualification) {
        val intent = Intent(this@MainActivity, SubjectSelectionActivity::class.java)
        intent.putExtra("TARGET_QUALIFICATION_POSITION", qualification.targetPosition)
        startActivity(intent)
        overridePendingTransition(R.transition.push_up_in, R.transition.push_up_out)
    }

    override fun onNavigationClicked(index: NavigationIndex) {
        when (index) {
            NavigationIndex.SEARCH -> {
                if (UserUtils.isLogin(this)) {
                    // For logged-in users no pager position maps to search, so the tab opens the
                    // qualification dialog instead of switching page.
                    val dialog = QualificationDialog.newInstance(this)
                    dialog.show(supportFragmentManager, null)
                } else {
                    //move to the first view pager page
                    viewPaperMain.currentItem = 0
                }
            }
            NavigationIndex.COURSE ->{
                viewPaperMain.currentItem = mPagerAdapter.coursesPagePosition
            }
            NavigationIndex.SUBSCRIPTION -> {
                viewPaperMain.currentItem = mPagerAdapter.subscriptionPagePosition
            }
            NavigationIndex.PROFILE -> {
                viewPaperMain.currentItem = mPagerAdapter.profilePagePosition
            }
        }
    }

    /**
     * Each show method below replaces the content of frameLayoutRoot in the current page's child
     * fragment manager, so the new screen appears inside the tab the user is on.
     */
    override fun showSubjectFragment(qualification: String, examBoardName: String) {
        val subjectsWithoutLoginFragment = SubjectsWithoutLoginFragment.newInstance(qualification, examBoardName)
        ActivityUtils.replaceFragment(getCurrentChildFragmentManager(),
                subjectsWithoutLoginFragment, R.id.frameLayoutRoot)
    }

    override fun showBoardFragment(qualification: Qualification) {
        val examBoardFragment = ExamBoardFragment.newInstance(qualification)
        ActivityUtils.replaceFragment(getCurrentChildFragmentManager(),
                examBoardFragment, R.id.frameLayoutRoot)
    }

    override fun showCoursesOfSubjectFragment(subject: Subject) {
        val coursesOfSubjectFragment = CoursesOfSubjectFragment.newInstance(subject)
        ActivityUtils.replaceFragment(getCurrentChildFragmentManager(),
                coursesOfSubjectFragment, R.id.frameLayoutRoot)
    }

    /**
     * The detail fragment must read the course and subject with these same keys.
     */
    override fun showDetailCourseFragment(subject: Subject, course: Course) {
        val fragmentDetail = CourseDetailFragment()
        val arguments = Bundle()
        arguments.putSerializable("COURSE", course)
        arguments.putSerializable("SUBJECT", subject)
        fragmentDetail.arguments = arguments
        ActivityUtils.replaceFragment(getCurrentChildFragmentManager(),
                fragmentDetail, R.id.frameLayoutRoot)
    }

    override fun onVisibilityBottom(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden bar and divider give their space back to the
        // pager.
        btNavigation.visibility = if (visible) View.VISIBLE else View.GONE
        divider.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showConceptDetailFragment(concept: Concept) {
        ActivityUtils.replaceFragment(getCurrentChildFragmentManager(),
                ConceptDetailFragment.newInstance(concept), R.id.frameLayoutRoot)
    }

    override fun showStartPlacementFragment(concept: Concept) {
        ActivityUtils.replaceFragment(getCurrentChildFragmentManager(),
                StartPlacementFragment.newInstance(concept), R.id.frameLayoutRoot)
    }

    /**
     * Pops, asynchronously, every entry above the one named tag and keeps that entry, since the
     * flag is 0; if no entry has that name nothing is popped.
     */
    override fun popFragment(tag: String) {
        getCurrentChildFragmentManager().popBackStack(tag, 0)
    }

    override fun popFragment() {
        getCurrentChildFragmentManager().popBackStack()
    }

    /**
     * Reads the pager position at call time, so a screen pushed right after a tab change lands in
     * the newly selected page.
     */
    fun getCurrentChildFragmentManager(): FragmentManager {
        return mPagerAdapter.getChildFragmentManager(viewPaperMain.currentItem)
    }

    /**
     * Handle set up observe change from server and show dialog update
     */
    private fun onHandlerCheckUpdateApp() {
        // The request is started before observing; the observer is bound to this activity's
        // lifecycle, so it is notified only while the activity is active and is removed when it is
        // destroyed.
        mAppVersionViewModel.getServerVersionApp()
        mAppVersionViewModel.serverVersion.observe(this, UpdateCheckObserver(this))
    }
}
