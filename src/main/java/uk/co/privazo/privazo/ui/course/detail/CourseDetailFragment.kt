/*
 * Shows one course of a subject: its module list, a weekly-progress panel, a concept-status panel,
 * a search-tag popup and an unlock bar that leads to payment. The subject and course come from the
 * "SUBJECT" and "COURSE" arguments, and onCreate turns them into a CourseInfoData shared through
 * an activity-scoped view model. Reloaded course lists are filtered down to this course's id and
 * posted to the detail view model, with this fragment registered as its listener for rendering.
 * initLoadData must run before either progress panel is shown, and initSearchPopupWindow runs in
 * onViewCreated because it observes with the view lifecycle. The two progress panels are child
 * fragments stacked in R.id.flFragmentChild, and only one is visible at a time.
 */
package uk.co.privazo.privazo.ui.course.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import at.grabner.circleprogress.CircleProgressView

import java.util.Locale

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.CourseInfoData
import uk.co.privazo.privazo.model.objects.GoalSubmited
import uk.co.privazo.privazo.model.objects.Material
import uk.co.privazo.privazo.model.objects.SearchTag
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.objects.SubjectSummary
import uk.co.privazo.privazo.model.objects.Video
import uk.co.privazo.privazo.model.objects.courses.Concept
import uk.co.privazo.privazo.model.objects.courses.Course
import uk.co.privazo.privazo.model.objects.courses.IModule
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.tracking.AppTracking
import uk.co.privazo.privazo.model.tracking.DripObject
import uk.co.privazo.privazo.model.tracking.PropertiesViewCourse
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.common.EqualSpacingItemDecoration
import uk.co.privazo.privazo.ui.common.OnDismiss
import uk.co.privazo.privazo.ui.common.OnItemClickListener
import uk.co.privazo.privazo.ui.common.ScreenUtil
import uk.co.privazo.privazo.ui.course.CourseInfoViewModel
import uk.co.privazo.privazo.ui.course.CoursesViewModel
import uk.co.privazo.privazo.ui.course.detail.conceptprogress.ConceptStatusFragment
import uk.co.privazo.privazo.ui.course.detail.conceptprogress.ConceptStatusViewModel
import uk.co.privazo.privazo.ui.course.detail.search.SearchTagAdapter
import uk.co.privazo.privazo.ui.course.detail.search.SearchTagViewModel
import uk.co.privazo.privazo.ui.course.detail.weekly.OnWeeklyViewListener
import uk.co.privazo.privazo.ui.course.detail.weekly.WeeklyProgressFragment
import uk.co.privazo.privazo.ui.course.detail.weekly.WeeklyProgressViewModel
import uk.co.privazo.privazo.ui.course.detail.weekly.viewmodel.GoalCourseViewModel
import uk.co.privazo.privazo.ui.subscription.SubscriptionPaymentActivity
import uk.co.privazo.privazo.ui.video.VideoIntroductionPlayerActivity
import uk.co.privazo.privazo.ui.video.VideoPlayerActivity

class CourseDetailFragment : BaseFragment(), View.OnClickListener, ModuleAdapter.OnConceptListener,
    CourseViewListener, OnWeeklyViewListener {

    /**
     * Popup holding the tag list; created in initSearchPopupWindow and shown or dismissed by the
     * search-tag observer.
     */
    private var mPopupViewSearch: PopupWindow? = null // search tags view
    /**
     * Anchor for both popups, set on each onTextSearchChange; until then it stays null.
     */
    private var viewSearch: View? = null // anchor to search
    private var mRecyclerSearch: RecyclerView? = null// search tags
    private var mSearchTagAdapter: SearchTagAdapter? = null // search tag adapter

    /**
     * Popup shown instead of the tag list when a search returns no tags.
     */
    private var mPopupWindowEmpty: PopupWindow? = null

    /**
     * Stays null when there is no context in onCreate, so every use goes through a safe call.
     */
    private var mModuleAdapter: ModuleAdapter? = null

    // Share data in the activity  (course info, subscription subject info data ... }
    private val mCourseInfoViewModel: CourseInfoViewModel? by lazy {
        // Activity scope lets the payment result and other screens of the same activity share the
        // course info; it is null when the fragment is detached.
        activity?.let { ViewModelProviders.of(it).get(CourseInfoViewModel::class.java) }
    }

    // courses of the subject
    private val mCoursesViewModel: CoursesViewModel by lazy {
        // Fragment-scoped, so the course list is kept only while this fragment lives.
        ViewModelProviders.of(this).get(CoursesViewModel::class.java)
    }

    // view data course
    private val mCourseDetailViewModel: CourseDetailViewModel by lazy {
        ViewModelProviders.of(this).get(CourseDetailViewModel::class.java)
    }

    // contains course live data
    private val mConceptStatusViewModel: ConceptStatusViewModel? by lazy {
        // Activity-scoped so the concept status panel can read the course that onNewCourseLoaded
        // posts here.
        activity?.let { ViewModelProviders.of(it).get(ConceptStatusViewModel::class.java) }
    }

    // view weekly progress
    private val mWeeklyProgressViewModel: WeeklyProgressViewModel by lazy {
        ViewModelProviders.of(this).get(WeeklyProgressViewModel::class.java)
    }

    private val mGoalCourseViewModel: GoalCourseViewModel? by lazy {
        // Activity scope shares goal submissions made in other screens; initLoadData observes them
        // to reload the weekly summary.
        activity?.let { ViewModelProviders.of(it).get(GoalCourseViewModel::class.java) }
    }

    // get search tag
    private val mSearchTagViewModel: SearchTagViewModel by lazy {
        ViewModelProviders.of(this).get(SearchTagViewModel::class.java)
    }

    /**
     * Assigned only in initLoadData. Both show*ProgressFragment methods read it, so they must not
     * run before initLoadData, or access throws UninitializedPropertyAccessException.
     */
    private lateinit var mWeeklyProgressFragment: WeeklyProgressFragment


    /**
     * Only inflates the layout; listeners and the adapter are wired in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_course_detail, container, false)
    }

    /**
     * Runs before the view exists, so it only wires view models, the adapter and observers owned
     * by the fragment's own lifecycle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // set course view listener to course detail view model to refresh all data view
        mCourseDetailViewModel.courseViewListener = this
        mCourseDetailViewModel.registerCoursesDetailObserve(this)
        // register Weekly progress View listener, Observe the event that is triggered by the object Weekly progress
        mWeeklyProgressViewModel.onWeeklyViewListener = this
        mWeeklyProgressViewModel.registerSubjectSummaryObserve(this)
        mModuleAdapter = context?.let { ModuleAdapter(it) }
        // The cast is non-null, so a missing "SUBJECT" argument throws here; "COURSE" may be
        // absent and then every course field below falls back.
        val mSubject = arguments?.getSerializable("SUBJECT") as Subject
        val mCourse = arguments?.getSerializable("COURSE") as Course?
        // create a subscribe data to learn a course
        val subscribeCourseInfoData = CourseInfoData()
        // String fields fall back to "" when subject or course is missing, while price, courseId
        // and courseData stay nullable.
        subscribeCourseInfoData.qualification = mSubject?.qualification?:""
        subscribeCourseInfoData.examboard = mSubject?.examboard ?:""
        subscribeCourseInfoData.discipline = mCourse?.discipline?:""
        subscribeCourseInfoData.price = mCourse?.price
        subscribeCourseInfoData.courseId = mCourse?.id
        subscribeCourseInfoData.courseCode = mCourse?.code?:""
        subscribeCourseInfoData.courseTitle = mCourse?.title?:""
        subscribeCourseInfoData.subject = mSubject?.subject?:""
        subscribeCourseInfoData.courseData = mCourse
        subscribeCourseInfoData.subjectData = mSubject
        // Stored in the activity scope so onStartPaymentActivity and the video player get the same
        // object.
        mCourseInfoViewModel?.courseInfoData = subscribeCourseInfoData
        // update UI for module adapter
        mModuleAdapter?.setHasCoursePurchased(subscribeCourseInfoData.hasCoursePurchased())
        mModuleAdapter?.setHashSubjectSubscribed(subscribeCourseInfoData.hasSubjectSubscribed())
        // Each new course list from onRefreshData is searched for the course whose id equals this
        // fragment's course id.
        mCoursesViewModel.mCoursesLiveData.observe(this, androidx.lifecycle.Observer<List<Course>> {
            var mCourseUpdate: Course? = null
            if (it != null) {
                val mCourseId = mCourse?.id
                for (course in it) {
                    if (course.id == mCourseId) {
                        mCourseUpdate = course
                        break
                    }
                }
            }
            // Posts null when the list is null or has no matching id, for example when the
            // argument course was absent (id null) and no course in the list has a null id.
            mCourseDetailViewModel.mCourseDetailLiveData.postValue(mCourseUpdate)
        })
        mCourseDetailViewModel.mOnLoadingLiveData.observe(this, androidx.lifecycle.Observer {
            // A null loading flag is treated as false, so the spinner is hidden.
            showProgressLoading(it ?: false)
        })
    }

    /**
     * Wires the views; the search popup is built first because the concept listener and the
     * observers rely on it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSearchPopupWindow()
        // Starts with the spinner hidden until the detail view model reports loading.
        showProgressLoading(false)
        view.findViewById<ImageView>(R.id.imgLeft).setOnClickListener {
            // The back arrow pops this fragment through the root listener rather than the child
            // back stack.
            mRootMainListener?.popFragment()
        }
        // The two tabs and the unlock bar all route to onClick, which switches on the view id.
        view.findViewById<LinearLayout>(R.id.llProgress).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.llCup).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.llUnlockCourse).setOnClickListener(this)
        mModuleAdapter?.mOnConceptListener = this

        // The spacing decoration adds an equal 8dp gap between the module rows.
        view.findViewById<RecyclerView>(R.id.recyclerTopic).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.recyclerTopic).addItemDecoration(
            EqualSpacingItemDecoration(
                resources.getDimensionPixelOffset(
                    R.dimen.size_8dp
                )
            )
        )

        // The adapter from onCreate is attached here; onDestroyView detaches it again.
        view.findViewById<RecyclerView>(R.id.recyclerTopic).adapter = mModuleAdapter
        // The concept status panel reports its concept taps back through the same onConceptClick
        // as the module list.
        mConceptStatusFragment.mOnConceptListener = this
    }

    /**
     * Safe before and after the view exists; with no view the call does nothing.
     */
    override fun showProgressLoading(isShow: Boolean) {
        view?.findViewById<ProgressBar>(R.id.progressLoading)?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Hides the concept panel first so the two panels never show together, then adds the weekly
     * panel once or re-shows it.
     */
    private fun showWeeklyProgressFragment() {
        if (mConceptStatusFragment.isAdded) {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.hide(mConceptStatusFragment)
            fragmentTransaction.commit()
        }
        if (!mWeeklyProgressFragment.isAdded) {
            // Dismissing the panel deselects its tab, clears the child stack and shows the centre
            // divider again, undoing what onClick did.
            mWeeklyProgressFragment.setMOnDismiss(object : OnDismiss {
                override fun dismiss() {
                    requireView().findViewById<LinearLayout>(R.id.llProgress).setSelected(false)
                    popAllSubFragment()
                    requireView().findViewById<View>(R.id.lineCenter).visibility = View.VISIBLE
                }
            })
            val fragmentTransaction = childFragmentManager.beginTransaction()
            // Enter slides top-down and pop-exit slides down-top; the other two animations are
            // left at 0.
            fragmentTransaction.setCustomAnimations(R.anim.slide_top_down, 0, 0, R.anim.slide_down_top)
            fragmentTransaction.add(R.id.flFragmentChild, mWeeklyProgressFragment, WeeklyProgressFragment::class.java.name)
            // Back-stack entry lets popAllSubFragment and the back key remove the panel.
            fragmentTransaction.addToBackStack(WeeklyProgressFragment::class.java.name)
            fragmentTransaction.commit()
        } else {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.show(mWeeklyProgressFragment)
            fragmentTransaction.commit()
        }
    }

    /**
     * Created with the fragment, so it exists before onViewCreated sets its listener; the weekly
     * panel instead waits for initLoadData.
     */
    private val mConceptStatusFragment = ConceptStatusFragment()
    /**
     * Mirror of showWeeklyProgressFragment with the roles of the two panels swapped.
     */
    private fun showCourseProgressFragment() {
        if (mWeeklyProgressFragment.isAdded) {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.hide(mWeeklyProgressFragment)
            fragmentTransaction.commit()
        }

        if (!mConceptStatusFragment.isAdded) {
            mConceptStatusFragment.setMOnDismiss(object : OnDismiss {
                override fun dismiss() {
                    requireView().findViewById<LinearLayout>(R.id.llCup).setSelected(false)
                    popAllSubFragment()
                    requireView().findViewById<View>(R.id.lineCenter).visibility = View.VISIBLE
                }
            })
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(R.anim.slide_top_down, 0, 0, R.anim.slide_down_top)
            fragmentTransaction.add(R.id.flFragmentChild, mConceptStatusFragment, ConceptStatusFragment::class.java.name)
            fragmentTransaction.addToBackStack(ConceptStatusFragment::class.java.name)
            fragmentTransaction.commit()
        } else {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.show(mConceptStatusFragment)
            fragmentTransaction.commit()
        }
    }

    /**
     * Fragment Back Stack management
     * Pops every entry of the child fragment back stack
     */
    private fun popAllSubFragment() {
        // Count is read once before popping, because each immediate pop lowers
        // backStackEntryCount.
        val itemCount = childFragmentManager.backStackEntryCount
        for (i in 0..itemCount) childFragmentManager.popBackStackImmediate()
    }


    /**
     * Calls viewLifecycleOwner, so it must run while the view exists; otherwise that getter throws
     * IllegalStateException.
     */
    override fun initLoadData() {
        // Init data
        val mCourse = arguments?.getSerializable("COURSE") as Course?
        mCourseDetailViewModel.mCourseDetailLiveData.postValue(mCourse)

        // A null course or block id makes the weekly fragment get 0, and no summary is requested.
        val subjectBlockID = mCourse?.subjectBlockId // ID to get weekly of a subject
        val mSubject = arguments?.getSerializable("SUBJECT") as Subject
        // Replaces any earlier weekly fragment, so calling this again drops the reference to one
        // already added.
        mWeeklyProgressFragment = WeeklyProgressFragment.newInstance(subjectBlockID ?: 0, mSubject.qualification?:"")
        // Load the weekly progress of the subject block
        subjectBlockID?.let {
            // The summary reaches onSubjectSummary through the weekly view model's listener.
            mWeeklyProgressViewModel.getSubjectSummaryById(it)
        }

        // Reload the weekly summary once a goal is submitted
        mGoalCourseViewModel?.mGoalSubmitted?.observe(viewLifecycleOwner, Observer<GoalSubmited?> { goal ->
            goal?.let {
                // Only goals that carry a subject_block_id trigger a reload; others are ignored.
                it.subject_block_id?.let { id -> mWeeklyProgressViewModel.getSubjectSummaryById(id) }
            }
        })
    }

    /**
     * Re-fetches both the course list, which the onCreate observer filters, and the weekly
     * summary.
     */
    override fun onRefreshData() {
        super.onRefreshData()
        // Falls back to user id 0 when there is no context or no stored user.
        val userId = context?.let { UserUtils.getUser(it)?.id } ?: 0
        val mSubject = arguments?.getSerializable("SUBJECT") as Subject
        val subjectId = mSubject.id
        // The result arrives through mCoursesLiveData and ends up in the detail view model.
        mCoursesViewModel.getCoursesOfSubject(userId, subjectId)
        // This call passes the subject id, while initLoadData passes the subject block id.
        mWeeklyProgressViewModel.getSubjectSummaryById(subjectId)
    }

    /**
     * Builds a view-course event from the arguments and sends it with the user's email, which is
     * null when there is no context or user.
     */
    override fun onTracking() {
        super.onTracking()
        val mCourse = arguments?.getSerializable("COURSE") as Course?
        val mSubject = arguments?.getSerializable("SUBJECT") as Subject?
        // Start tracking Drip
        val propertiesViewCourse = PropertiesViewCourse() /* Properties */
        propertiesViewCourse.setCourseId(mCourse?.id)
        propertiesViewCourse.setCourseCode(mCourse?.code)
        propertiesViewCourse.setCourseTitle(mCourse?.title)
        propertiesViewCourse.setSubject(mSubject?.subject)
        propertiesViewCourse.setDiscipline(mCourse?.discipline)
        // Qualification comes from the course here, whereas onCreate takes it from the subject.
        propertiesViewCourse.setQualification(mCourse?.qualification)
        propertiesViewCourse.setExamBoard(mSubject?.examboard)
        // End /* Properties */
        val dripObject = DripObject(
            context?.let { UserUtils.getUser(it)?.email },
            propertiesViewCourse.action, propertiesViewCourse
        )
        // Both the action name and the properties come from the same PropertiesViewCourse.
        AppTracking.trackingDrip(dripObject)
    }

    /**
     * Module list arrival ends loading, so the spinner is hidden before the rows are replaced.
     */
    override fun onModulesLoaded(modules: List<IModule>) {
        showProgressLoading(false)
        mModuleAdapter?.setElements(modules)
    }

    /**
     * Updates the view with the loaded course
     *
     * @param course loaded course
     */
    override fun onNewCourseLoaded(course: Course) {
        // Lock flags are re-read from the shared view model so a purchase made on another screen
        // shows here; missing data counts as false.
        val mCourseInfoData = mCourseInfoViewModel?.courseInfoData
        mModuleAdapter?.setHasCoursePurchased(mCourseInfoViewModel?.hasCoursePurchased()?:false)
        mModuleAdapter?.setHashSubjectSubscribed(mCourseInfoViewModel?.hasSubjectSubscribed()?:false)
        mModuleAdapter?.notifyDataSetChanged()
        // Unlock bar is hidden when the course is purchased or the subject subscribed; for
        // example, hasPurchased false with a subscribed subject still hides it.
        requireView().findViewById<LinearLayout>(R.id.llBottom).visibility = if (course.hasPurchased || (mCourseInfoData != null && mCourseInfoData.hasSubjectSubscribed())) View.GONE else View.VISIBLE
        val mSubject = arguments?.getSerializable("SUBJECT") as Subject
        // Joins discipline and exam board with a space, so a null exam board with discipline
        // "Biology" gives "Biology " with a trailing space.
        requireView().findViewById<TextView>(R.id.tvDiscipline).text = String.format(Locale.US, "%s %s", course.discipline ?: "", mSubject.examboard ?: "")
        requireView().findViewById<TextView>(R.id.tvTitleSubject).text = mSubject.subject
        // Display Percent
        requireView().findViewById<TextView>(R.id.tvRationConceptDone).text = "${course.getRatioConceptDone()}%"
        // Hands the course to the concept status panel through the activity-scoped view model.
        mConceptStatusViewModel?.mCourseLiveData?.postValue(course)

    }

    /**
     * Show progress weeks
     *
     * @param subjectSummary
     */
    override fun onSubjectSummary(subjectSummary: SubjectSummary) {
        // The progress number is used twice: as "N%" text and as the animated value of the
        // circular view.
        val progress = subjectSummary.progress
        requireView().findViewById<TextView>(R.id.tvWeeklyProgress).text = "$progress%"
        requireView().findViewById<CircleProgressView>(R.id.progressView).setValueAnimated(progress.toFloat())
    }

    /**
     * On Click Material Concept
     */
    override fun onMaterialClick(material: Material) {
        // Popups are dismissed before leaving so they do not stay over the next screen.
        mPopupViewSearch?.dismiss()
        mPopupWindowEmpty?.dismiss()
        // Material goes to the PDF screen as a serializable extra under "MATERIAL".
        val intent = Intent(context, PdfViewCourseActivity::class.java)
        intent.putExtra("MATERIAL", material)
        startActivity(intent)
        activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    /**
     * Only title and code are passed on; the id parameter is not put in the intent.
     */
    override fun onIntroductionVideoClick(id: Int, videoTitle: String, videoCode: String) {
        mPopupViewSearch?.dismiss()
        mPopupWindowEmpty?.dismiss()
        // Open Activity
        val intent = Intent(context, VideoIntroductionPlayerActivity::class.java)
        intent.putExtra("VIDEO_TITLE", videoTitle)
        intent.putExtra("VIDEO_CODE", videoCode)
        startActivity(intent)
        activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    /**
     * On click to concept
     */
    override fun onConceptClick(concept: Concept) {
        // Does nothing when detached, because the placement check needs a context.
        context?.let {
            mPopupViewSearch?.dismiss()
            mPopupWindowEmpty?.dismiss()
            // Clearing the search text means the next search starts from empty.
            mSearchTagViewModel.mTextSearch = ""
            // subscribeOrder defaults to 0 when no course info view model exists; the concept
            // decides between placement quiz and detail screen.
            if (concept.isShowPlacementQuiz(it, mCourseInfoViewModel?.subscribeOrder?:0)) {
                mRootMainListener?.showStartPlacementFragment(concept)
            } else {
                mRootMainListener?.showConceptDetailFragment(concept)
            }
        }
    }

    /**
     * Handle Click Event
     */
    override fun onClick(view: View?) {
        // Tab clicks only add or show a panel when the tab was not already selected, so a second
        // tap does not add a fragment twice.
        when (view?.id) {
            R.id.llUnlockCourse -> onStartPaymentActivity()
            R.id.llProgress -> {
                val progressClick = requireView().findViewById<LinearLayout>(R.id.llProgress)
                if (!progressClick.isSelected) {
                    progressClick.isSelected = true
                    requireView().findViewById<View>(R.id.lineCenter).visibility = View.GONE
                    showWeeklyProgressFragment()
                }
                // Deselects the other tab so only one is marked selected at a time.
                requireView().findViewById<LinearLayout>(R.id.llCup).setSelected(false)
                val colorSelect = context?.let { ContextCompat.getColor(it, R.color.colorWhiteGray) }
                // Weekly tab gives the progress circle's rim the white-gray colour; the cup tab
                // sets plain white.
                colorSelect?.let { requireView().findViewById<CircleProgressView>(R.id.progressView).setRimColor(it) }
            }
            R.id.llCup -> {
                val cupClick = requireView().findViewById<LinearLayout>(R.id.llCup)
                if (!cupClick.isSelected) {
                    cupClick.isSelected = true
                    requireView().findViewById<View>(R.id.lineCenter).visibility = View.GONE
                    showCourseProgressFragment()
                }
                val colorSelect = context?.let { ContextCompat.getColor(it, R.color.colorWhite) }
                colorSelect?.let { requireView().findViewById<CircleProgressView>(R.id.progressView).setRimColor(it) }
                requireView().findViewById<LinearLayout>(R.id.llProgress).setSelected(false)
            }
        }
    }

    /**
     * Search text changed: loads matching tags after a short delay
     */
    override fun onTextSearchChange(viewSearch: View, searchText: String) {
        // Stores the anchor for the popup observer, and the text for highlighting in the adapter.
        this.viewSearch = viewSearch
        mSearchTagViewModel.mTextSearch = searchText
        val mSubject = arguments?.getSerializable("SUBJECT") as Subject
        val subjectId = mSubject.id
        // Each change posts its own request 300 ms later with the text captured when the call was
        // made.
        Handler().postDelayed(
            { mSearchTagViewModel.getSearchTags(subjectId, searchText) },
            300
        )
    }

    /**
     * Navigate To Payment Subscription Activity
     */
    private fun onStartPaymentActivity() {
        // Payment screen gets the unlock type and the shared course info in a nested bundle under
        // "BUNDLE_DATA".
        val intent = Intent(context, SubscriptionPaymentActivity::class.java)
        val bundle = Bundle()
        bundle.putString("EXTRA", "TYPE_UNLOCK_COURSE")
        bundle.putSerializable("EXTRA_COURSE_INFO", mCourseInfoViewModel?.courseInfoData)
        intent.putExtra("BUNDLE_DATA", bundle)
        // Request code 691 is the one matched in onActivityResult to apply the payment result.
        startActivityForResult(intent, 691)
        activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    /**
     * ActivityResult
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                691 -> {
                    // A null intent gives null here and then false below, so a missing result
                    // leaves both flags false.
                    val isSubjectSubscribed = data?.getBooleanExtra("IS_SUBJECT_SUBSCRIBED", false)
                    val isCoursePayemnted = data?.getBooleanExtra("COURSE_PAYEMNTED", false)
                    // set subscribe
                    mCourseInfoViewModel?.setCoursePurchased(isCoursePayemnted?:false)
                    mCourseInfoViewModel?.setSubjectSubscribed(isSubjectSubscribed?:false)
                    // update UI
                    mModuleAdapter?.setHasCoursePurchased(mCourseInfoViewModel?.hasCoursePurchased()?:false)
                    mModuleAdapter?.setHashSubjectSubscribed(mCourseInfoViewModel?.hasSubjectSubscribed()?:false)
                    mModuleAdapter?.notifyDataSetChanged()
                    // The == true comparisons make a missing view model count as not purchased,
                    // leaving the unlock bar visible.
                    requireView().findViewById<LinearLayout>(R.id.llBottom).visibility = if (mCourseInfoViewModel?.hasCoursePurchased() == true || mCourseInfoViewModel?.hasSubjectSubscribed() == true) View.GONE else View.VISIBLE
                }
                1 -> {
                    // Request code 1 triggers a full reload of courses and weekly summary.
                    onRefreshData()
                }
            }
        }
    }

    /**
     * Load search tags
     */
    private fun initSearchPopupWindow() {
        // Adapter is null when detached; the recycler then gets a null adapter.
        context?.let {
            mSearchTagAdapter = SearchTagAdapter(it)
        }

        // Needs an attached context; with none, the cast of null to LayoutInflater throws.
        val inflater = this.context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Local popup content view; it shadows the anchor field, which the observer reaches with
        // this@CourseDetailFragment.
        val viewSearch: View = inflater.inflate(R.layout.view_search_tags, null, false)
        val mViewEmpty: View = inflater.inflate(R.layout.view_search_empty, null, false)
        context?.let {
            // List popup is a third of screen height, e.g. 1920 px gives 640 px; the empty popup
            // wraps its content.
            val height: Int = ScreenUtil.getHeightScreen(it) / 3
            mPopupViewSearch = PopupWindow(viewSearch, WindowManager.LayoutParams.WRAP_CONTENT, height)
            mPopupWindowEmpty = PopupWindow(mViewEmpty, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }

        // PopupWindow elevation exists only from API 21, so older devices get no shadow.
        if (Build.VERSION.SDK_INT >= 21) {
            mPopupViewSearch?.elevation = 5.0f
            mPopupWindowEmpty?.elevation = 5.0f
        }
        // Only the tag popup closes on outside touches; the empty popup stays until dismissed in
        // code.
        mPopupViewSearch?.isOutsideTouchable = true
        mRecyclerSearch = viewSearch.findViewById(R.id.recyclerSearch)
        mRecyclerSearch?.layoutManager = LinearLayoutManager(context)
        mRecyclerSearch?.addItemDecoration(
            EqualSpacingItemDecoration(
                resources.getDimensionPixelSize(
                    R.dimen._10sdp
                )
            )
        )
        mRecyclerSearch?.adapter = mSearchTagAdapter

        // Non-empty results swap the empty popup for the list, and empty or null results do the
        // reverse; both anchor at the last search view.
        mSearchTagViewModel.searchTagsLiveData.observe(viewLifecycleOwner, Observer { searchTags ->
            if (searchTags != null && searchTags.isNotEmpty()) {
                mPopupWindowEmpty?.dismiss()
                val textSearch = mSearchTagViewModel.mTextSearch
                // The offset is 0,0 with CENTER gravity relative to the anchor.
                mPopupViewSearch?.showAsDropDown(this@CourseDetailFragment.viewSearch, 0, 0, Gravity.CENTER)
                // Adapter gets the current search text with the tags, so it always matches the
                // latest stored query.
                mSearchTagAdapter?.setSearchTags(textSearch, searchTags)
            } else {
                mPopupWindowEmpty?.showAsDropDown(this@CourseDetailFragment.viewSearch, 0, 0, Gravity.CENTER)
                mPopupViewSearch?.dismiss()
            }
        })

        // click item search
        mSearchTagAdapter?.setMOnItemClickListener(object : OnItemClickListener<SearchTag> {
            override fun onItemClick(item: SearchTag) {
                val mCourse = arguments?.getSerializable("COURSE") as Course?
                val concept = item.concept
                // Paid concepts of a course not yet bought go to the concept screens; every other
                // tag, including tags with no concept, opens the video player.
                if (concept != null && concept.access == "paid" && mCourse != null && !mCourse.hasPurchased) {
                    // If the module has not been subscribed yet navigate to the module screen
                    context?.let {
                        if (concept.isShowPlacementQuiz(it, mCourseInfoViewModel?.subscribeOrder?:0)) {
                            mRootMainListener?.showStartPlacementFragment(concept)
                            // Leaves onItemClick, so the concept detail screen is skipped once the
                            // placement quiz is shown.
                            return
                        }
                    }
                    mRootMainListener?.showConceptDetailFragment(concept)
                } else {
                    val intent = Intent(context, VideoPlayerActivity::class.java)
                    // Video carries only id and title from the tag, with the shared course info as
                    // a second extra.
                    val video = Video()
                    video.setId(item.id)
                    video.title = item.title
                    intent.putExtra("VIDEO", video)
                    intent.putExtra(
                        "COURSE_INFO", mCourseInfoViewModel?.courseInfoData
                    )
                    startActivity(intent)
                    activity?.overridePendingTransition(R.transition.slide_in_right, R.transition.slide_out_left)
                }
            }
        })
    }


    /**
     * Release resources
     */
    override fun onDestroyView() {
        // Popups hold views and must be dismissed before the fragment's view goes away.
        mPopupViewSearch?.dismiss()
        mPopupWindowEmpty?.dismiss()
        // The module adapter outlives the view, so the old list is let go of.
        requireView().findViewById<RecyclerView>(R.id.recyclerTopic).adapter = null
        // Detaching runs before super so requireView still returns the view.
        super.onDestroyView()
    }


}
