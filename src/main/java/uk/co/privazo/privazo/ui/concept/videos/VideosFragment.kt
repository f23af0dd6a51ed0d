/*
 * Shows one concept's videos in a swipe-refreshable list and turns each row action into a
 * download, delete, tick-off, playback or quiz start. The fragment reads the concept from its
 * arguments in onCreate and hands it to VideoViewModel. Results come back through the
 * OnVideoViewListener callbacks, such as onVideos and onVideoTickOffSuccess, which update
 * VideosAdapter. Purchase and subscription state comes from a CourseInfoViewModel scoped to the
 * host activity, and quiz setup is written into the QuizController singleton before QuizActivity
 * starts. Screens launched for a result report back in onActivityResult, which either reloads the
 * list or refreshes the adapter's access flags.
 */
package uk.co.privazo.privazo.ui.concept.videos

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import java.util.Locale
import kotlinx.coroutines.launch
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.model.download.DirectoryHelper
import uk.co.privazo.privazo.model.download.DownloadHandler
import uk.co.privazo.privazo.model.objects.BaseVideoItem
import uk.co.privazo.privazo.model.objects.TakePlacementQuiz
import uk.co.privazo.privazo.model.objects.Video
import uk.co.privazo.privazo.model.objects.VideoTickOff
import uk.co.privazo.privazo.model.objects.courses.Concept
import uk.co.privazo.privazo.model.objects.video.VideoDetail
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.quiz.newquiz.QuizInfo
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.common.DialogUtils
import uk.co.privazo.privazo.ui.common.EqualSpacingItemDecoration
import uk.co.privazo.privazo.ui.course.CourseInfoViewModel
import uk.co.privazo.privazo.ui.quiz.QuizActivity
import uk.co.privazo.privazo.ui.quiz.presenter.QuizController
import uk.co.privazo.privazo.ui.quiz.presenter.QuizPresenter
import uk.co.privazo.privazo.ui.subscription.SubscriptionPaymentActivity
import uk.co.privazo.privazo.ui.video.VideoPlayerActivity

/**
 * Registers itself as both the adapter's click listener and the view model's view listener; the
 * adapter is built in onCreate, before any view exists, and is attached to the RecyclerView only
 * in onViewCreated.
 */
class VideosFragment : BaseFragment(), VideosAdapter.OnVideoClickListener,
    VideoViewModel.OnVideoViewListener {

    /**
     * Fragment-scoped, so it holds the concept assigned in onCreate, which onVideos, onQuizClick
     * and onLoadVideos read back.
     */
    private val mVideoViewModel by lazy {
        ViewModelProviders.of(this).get(VideoViewModel::class.java)
    }
    /**
     * Used only to start a download once a video URL is known, in onVideoReadyDownload.
     */
    private val mDownLoadViewModel by lazy {
        ViewModelProviders.of(this).get(DownLoadViewModel::class.java)
    }
    /**
     * Scoped to the activity, so purchase and subscription flags set here are shared with other
     * fragments of the same activity; because lazy caches its first value, a null from a detached
     * first access stays null.
     */
    private val mCourseInfoViewModel by lazy {
        activity?.let { ViewModelProviders.of(it).get(CourseInfoViewModel::class.java) }
    }
    /**
     * Stays null if there was no context in onCreate; every use goes through ?. so adapter updates
     * are then skipped.
     */
    private var mVideosAdapter: VideosAdapter? = null

    /**
     * Registered in onViewCreated and unregistered in onDestroy; the isAdded check drops
     * broadcasts that arrive while the fragment is detached.
     */
    private val mDownloadVideoReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (isAdded && intent != null) {
                    val action = intent.action
                    // Only the "ACTION_DOWNLOADING" action is handled, and the Video travels under
                    // an extra with the same name. Each broadcast updates the row's progress, and
                    // once isDownloadDone is set the video and the course info are also saved; the
                    // course info step is skipped when no course info is loaded.
                    if (TextUtils.equals(action, "ACTION_DOWNLOADING")) {
                        val video =
                            intent.getSerializableExtra("ACTION_DOWNLOADING") as Video
                        onDownProgress(video)
                        if (video.isDownloadDone) {
                            onSaveVideo(video)
                            mCourseInfoViewModel?.courseInfoData?.let {
                                mVideoViewModel.saveCourseInfo(
                                    it
                                )
                            }
                        }
                    }
                }
            }
        }

    /**
     * The view model reports the removal through mVideoRemoved, which the observer set up in
     * onCreate passes to notifyVideoRemoved.
     */
    override fun onDeleteVideoClick(video: Video) {
        mVideoViewModel.removeVideoDownloaded(video)
    }

    fun onDownProgress(video: Video) {
        mVideosAdapter?.setDownLoadProgress(video)
    }

    fun onSaveVideo(video: Video) {
        mVideoViewModel.saveVideo(video)
    }

    /**
     * The download starts only while a context exists and the video is non-null; a null detail or
     * a null videoUrl falls back to an empty URL string.
     */
    override fun onVideoReadyDownload(video: Video?, videoDetail: VideoDetail?) {
        if (context != null && video != null) {
            mDownLoadViewModel.downLoadVideo(
                video,
                mCourseInfoViewModel?.courseInfoData,
                videoDetail?.videoUrl ?: ""
            )
        }
    }

    /**
     * Asks Dexter for WRITE_EXTERNAL_STORAGE on every click. A grant leads to getVideoUrl, and a
     * permanent denial opens the settings dialog. A plain denial or a rationale request does
     * nothing, so the click has no visible effect.
     */
    override fun onDownloadVideoClicked(video: Video) {
        // Check Permission download
        Dexter.withActivity(activity)
            .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(object :
                PermissionListener {
                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest?,
                    token: PermissionToken?
                ) {
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    if (response?.isPermanentlyDenied == true) {
                        context?.let { DialogUtils.showSettingsPermission(it) }
                    }
                }

                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    // A null rawId ends the flow without marking the row or fetching the URL.
                    video.rawId?.toInt()?.let {
                        // The row is keyed by rawId converted to Int, and it is marked before the
                        // URL request so the adapter can show the pending state.
                        mVideosAdapter?.setDownloadClicked(it)
                        mVideoViewModel.getVideoUrl(video)
                    }
                }
            }).check()
    }

    /**
     * Hides the spinner shown by onRequestTickOffVideo and marks the returned video as done in the
     * adapter.
     */
    override fun onVideoTickOffSuccess(videoTickOff: VideoTickOff) {
        requireView().findViewById<ProgressBar>(R.id.progressBarLoading).visibility =
            View.GONE
        mVideosAdapter?.tickOffDoneVideo(videoTickOff)
    }

    /**
     * When the user's setting asks for confirmation, the request waits on the dialog: submit shows
     * the spinner and calls tickOffVideo, and cancel unchecks the row at position so the checkbox
     * reverts. Otherwise the call goes straight out. A null context makes showDialog null, which
     * takes the no-dialog branch.
     */
    override fun onRequestTickOffVideo(position: Int, videoId: Int) {
        // Check show Confirmation Dialog
        val showDialog = context?.let { UserUtils.isShowDialogTickOff(it) }
        if (showDialog == true) {
            val tickOffVideoConfirmDialog =
                TickOffVideoConfirmDialog.newInstance(object :
                    TickOffVideoConfirmDialog.OnConfirmTickOffVideo {
                    override fun onSubmitTickOff() {
                        requireView().findViewById<ProgressBar>(R.id.progressBarLoading).visibility =
                            View.VISIBLE
                        // Start call service
                        mVideoViewModel.tickOffVideo(videoId)
                    }

                    override fun onCancel() {
                        mVideosAdapter?.unCheckTickOffVideo(position)
                    }
                })
            tickOffVideoConfirmDialog.show(childFragmentManager, null)
        } else {
            requireView().findViewById<ProgressBar>(R.id.progressBarLoading).visibility =
                View.VISIBLE
            mVideoViewModel.tickOffVideo(videoId)
        }
    }

    /**
     * The cast requires the "CONCEPT" argument that newInstance stores; a missing concept id or
     * quiz id becomes -1 in the QuizInfo.
     */
    override fun onTakePlacementQuizClick() {
        val concept = arguments?.getSerializable("CONCEPT") as Concept

        val quizController = QuizController.instance()
        val quizInfo = QuizInfo()
        quizInfo.conceptId = concept.id?.toInt() ?: -1
        quizInfo.quizId = concept.quizId?.toInt() ?: -1
        quizInfo.quizName = String.format(
            Locale.US,
            getString(R.string.diagnostic_quiz_template),
            concept.title
        )
        quizInfo.isPlacementQuiz = true
        // QuizController's quizInfo is replaced before the network call, so it holds this
        // placement quiz even if creation then fails.
        quizController.quizInfo = quizInfo

        requireView().findViewById<ProgressBar>(R.id.progressBarLoading).visibility = View.VISIBLE
        // On success the created quiz's questions are loaded into the controller, and
        // questionsPerQuiz is taken from their count. QuizActivity is then opened with request
        // code 694, which onActivityResult pairs with result 697.
        launch {
            try {
                val result = concept.id?.let { QuizPresenter.createPlacementQuiz(it.toInt()) }
                when (result) {
                    is Result.Success -> {
                        val quiz = result.data
                        QuizController.instance().setQuestions(
                            quiz.quizId,
                            quiz.id,
                            quiz.questions
                        )
                        QuizController.instance().quizInfo.questionsPerQuiz = quiz.questions!!.size

                        val intentQuiz = Intent(context, QuizActivity::class.java)
                        intentQuiz.putExtra("CONCEPT", concept)
                        intentQuiz.putExtra(
                            "COURSE_INFO",
                            mCourseInfoViewModel?.courseInfoData
                        )
                        startActivityForResult(intentQuiz, 694)
                        activity?.overridePendingTransition(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left
                        )
                    }

                    else -> {
                        // Any result that is not Success is treated as a Failure, and its API
                        // error message is shown.
                        Toast.makeText(
                            context,
                            (result as Result.Failure).apiError.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                requireView().findViewById<ProgressBar>(R.id.progressBarLoading).visibility =
                    View.GONE
            } catch (exception: Exception) {
                // Uses view? here because the view may already be destroyed when the coroutine
                // fails; the exception itself is discarded.
                view?.findViewById<ProgressBar>(R.id.progressBarLoading)?.visibility = View.GONE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A 694/697 pair is checked without RESULT_OK. It sets isDoneReplacement so the reload in
        // onVideos leaves out the TakePlacementQuiz entry.
        if (requestCode == 694
            && resultCode == 697
        ) {
            mVideoViewModel.concept.isDoneReplacement = true
            onLoadVideos()
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 691) {
                // Missing extras read as false, and a null intent yields null, which the elvis
                // operators below also turn into false.
                val isCoursePayment = data?.getBooleanExtra("COURSE_PAYEMNTED", false)
                val isSubscribeSubject = data?.getBooleanExtra("IS_SUBJECT_SUBSCRIBED", false)
                mCourseInfoViewModel?.setSubjectSubscribed(isSubscribeSubject ?: false)
                mCourseInfoViewModel?.setCoursePurchased(isCoursePayment ?: false)
                // The adapter's flags are copied from the view model after it is updated, and
                // notifyDataSetChanged redraws every row with the new access.
                mVideosAdapter?.hasSubjectSubscribed =
                    mCourseInfoViewModel?.hasSubjectSubscribed() ?: false
                mVideosAdapter?.hasCoursePurchased =
                    mCourseInfoViewModel?.hasCoursePurchased() ?: false
                mVideosAdapter?.notifyDataSetChanged()
            } else if (requestCode == 695) {
                // Request 695 comes from the video player, and the list reloads when the player
                // returns RESULT_OK.
                onLoadVideos()
            }
        }
    }

    override fun onVideosClick(video: Video) {
        // Payment is required only when the course is not purchased, the subject is not subscribed
        // and the video's access is "paid". For example, an unpurchased, unsubscribed user with
        // access "free" goes to the player, and a null view model also lets playback start.
        if ((mCourseInfoViewModel != null && !mCourseInfoViewModel!!.hasCoursePurchased()) &&
            (mCourseInfoViewModel != null && !mCourseInfoViewModel!!.hasSubjectSubscribed()) &&
            video.access.equals("paid")
        ) {
            onStartPaymentActivity()
        } else {

            // Start the video player
            val playVideoIntent = Intent(context, VideoPlayerActivity::class.java)
            playVideoIntent.putExtra("VIDEO", video)
            playVideoIntent.putExtra(
                "COURSE_INFO",
                mCourseInfoViewModel?.courseInfoData
            )
            startActivityForResult(playVideoIntent, 695)
            activity?.overridePendingTransition(R.transition.slide_in_right, R.transition.slide_out_left)
        }
    }

    /**
     * Opens the payment screen with request code 691; its RESULT_OK reply updates the access flags
     * in onActivityResult.
     */
    private fun onStartPaymentActivity() {
        // Start the payment screen
        val paymentIntent = Intent(context, SubscriptionPaymentActivity::class.java)
        val bundle = Bundle()
        bundle.putString(
            "EXTRA",
            "TYPE_UNLOCK_COURSE"
        )
        bundle.putSerializable("EXTRA_COURSE_INFO", mCourseInfoViewModel?.courseInfoData)
        paymentIntent.putExtra("BUNDLE_DATA", bundle)
        startActivityForResult(paymentIntent, 691)
        activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    /**
     * Quiz pushed, start the quiz with quiz id
     */
    override fun onQuizClick(video: Video) {
        // Unlike onVideosClick, this checks the concept's access and also requires subscribeOrder
        // of at most 2. For example, an unpurchased, unsubscribed user on a paid concept with
        // subscribeOrder 3 still reaches the quiz.
        if ((mCourseInfoViewModel != null && !mCourseInfoViewModel!!.hasCoursePurchased()) &&
            (mCourseInfoViewModel != null && !mCourseInfoViewModel!!.hasSubjectSubscribed()) &&
            (mVideoViewModel.concept.access == "paid") && (mCourseInfoViewModel?.subscribeOrder
                ?: 0) <= 2
        ) {
            onStartPaymentActivity()
        } else {
            // Missing ids become -1 here, while the status requests below send 0 for the same
            // missing ids.
            val quizInfo = QuizInfo()
            quizInfo.videoId = video.rawId?.toInt() ?: -1
            quizInfo.quizId = video.quizId?.toInt() ?: -1
            quizInfo.quizName = video.displayName
            quizInfo.isPlacementQuiz = false
            context?.let {
                // With a blank token the quiz opens at once with only the basic QuizInfo. Both
                // status checks are skipped, and the return leaves onQuizClick entirely; a null
                // context skips this branch.
                if (UserUtils.getToken(it).isBlank()) {
                    QuizController.instance().quizInfo = quizInfo
                    val intentQuiz = Intent(
                        context, QuizActivity::class.java
                    )
                    intentQuiz.putExtra(
                        "COURSE_INFO",
                        mCourseInfoViewModel?.courseInfoData
                    )
                    startActivity(intentQuiz)
                    return
                }
            }
            view?.findViewById<ProgressBar>(R.id.progressBarLoading)?.visibility =
                View.VISIBLE
            // Check status of quiz from video click
            launch {
                // Two requests run in sequence, the last-quiz status by video rawId and then the
                // pass result by quizId, and QuizActivity opens only when both succeed.
                try {
                    // Check status of last quiz
                    val resultCheckLastQuiz =
                        QuizPresenter.checkStatusLastQuiz(video.rawId?.toInt() ?: 0)
                    when (resultCheckLastQuiz) {
                        is Result.Success -> {
                            val statusLastQuiz = resultCheckLastQuiz.data

                            quizInfo.imageUrlQuiz = statusLastQuiz.quiz?.imageUrl ?: ""
                            quizInfo.questionsPerQuiz = statusLastQuiz.quiz?.questionsPerQuiz ?: 0

                            // A finished or passed quiz starts over
                            if (statusLastQuiz.isFinished || statusLastQuiz.isPassed) {
                                // A finished or passed attempt leaves lastQuizItemId unset, so the
                                // quiz does not resume from it.
                                quizInfo.isStart = true
                            } else {
                                // If not finished or not pass, start from that result continue
                                quizInfo.lastQuizItemId = statusLastQuiz.id
                                quizInfo.isStart = false
                            }

                            // Check user took the quiz
                            val resultPassQuiz =
                                QuizPresenter.checkAvailablePassResult(video.quizId?.toInt() ?: 0)
                            // On either Failure the quiz does not open and its message is shown;
                            // the spinner is still hidden below.
                            when (resultPassQuiz) {
                                is Result.Success -> {
                                    // isFirstTimeStart is the inverse of whether the user has
                                    // already taken the quiz, so true from the server gives false
                                    // here.
                                    val isTakeQuiz = resultPassQuiz.data
                                    // If the user havent take the quiz yet, this is first time
                                    quizInfo.isFirstTimeStart = !isTakeQuiz

                                    QuizController.instance().quizInfo = quizInfo
                                    val intentQuiz = Intent(
                                        context, QuizActivity::class.java
                                    )
                                    intentQuiz.putExtra(
                                        "COURSE_INFO",
                                        mCourseInfoViewModel?.courseInfoData
                                    )
                                    startActivity(intentQuiz)
                                    activity?.overridePendingTransition(
                                        R.anim.slide_in_right,
                                        R.anim.slide_out_left
                                    )
                                }
                                is Result.Failure -> {
                                    Toast.makeText(context, resultPassQuiz.apiError.message, Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                        is Result.Failure -> {
                            Toast.makeText(context, resultCheckLastQuiz.apiError.message, Toast.LENGTH_LONG).show()
                        }
                    }
                    // The spinner is hidden after either outcome, and the inner catch ignores any
                    // error from doing so.
                    try {
                        view?.findViewById<ProgressBar>(R.id.progressBarLoading)
                            ?.visibility = View.GONE
                    } catch (exception: Exception) {
                    }
                } catch (exception: Exception) {
                }
            }
        }
    }

    /**
     * Shows the list of videos, led by the placement quiz when it is available
     */
    override fun onVideos(videos: List<Video>) {
        // The spinner is hidden before the list is built, and the refresh indicator is reset after
        // setElements.
        requireView().findViewById<ProgressBar>(R.id.progressBarLoading).visibility = View.GONE
        val concept = mVideoViewModel.concept
        val listData = ArrayList<BaseVideoItem>()
        // The placement entry needs showPlacementQuiz true and no completed placement. It then
        // appears for a concept whose access is not "paid", or for a purchased or subscribed user
        // with subscribeOrder above 2. For example, a subscribed user on a paid concept gets no
        // entry at order 2 but gets one at order 3.
        if (concept.showPlacementQuiz == true && !concept.isDoneReplacement) {
            if (((mCourseInfoViewModel?.hasCoursePurchased() == true ||
                        mCourseInfoViewModel?.hasSubjectSubscribed() == true) &&
                        (mCourseInfoViewModel?.subscribeOrder ?: 0) > 2) ||
                concept.access != "paid"
            ) {
                listData.add(TakePlacementQuiz())
            }
        }
        // Videos always follow the optional placement entry, so the entry is the first row
        // whenever it is present.
        listData.addAll(videos)
        mVideosAdapter?.setElements(listData)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_videos, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The concept and the listener must be set before subscribeLiveData and onLoadVideos, so
        // that view model callbacks find both; a missing argument makes the cast throw.
        mVideoViewModel.concept = arguments?.getSerializable("CONCEPT") as Concept
        mVideoViewModel.mOnVideoViewListener = this
        mVideoViewModel.subscribeLiveData(this)

        context?.let { DirectoryHelper.initDirectory(it, getString(R.string.app_name)) }

        // Observed with the fragment as owner, so removals keep reaching the adapter for the
        // fragment's whole lifetime, not just its view's.
        mVideoViewModel.mVideoRemoved.observe(this, Observer { video ->
            video?.let { mVideosAdapter?.notifyVideoRemoved(it) }
        })

        // The adapter is created here, before the view, so onLoadVideos below can set its flags;
        // the spinner call there does nothing because view is still null.
        mVideosAdapter = context?.let { VideosAdapter(it) }
        mVideosAdapter?.onVideoClickListener = this

        // with the view should load the data
        onLoadVideos()
    }

    /**
     * Requests the list of videos data of the concept
     */
    private fun onLoadVideos() {
        // Each load reads the access flags again from the raw course info rather than from the
        // view model getters; missing data gives false and an order of 0.
        showProgressLoading(true)
        val courseInfo = mCourseInfoViewModel?.courseInfoData
        mVideosAdapter?.hasCoursePurchased = (courseInfo?.courseData?.hasPurchased ?: false)
        mVideosAdapter?.hasSubjectSubscribed = (courseInfo?.subjectData?.isSubscribed ?: false)
        mVideosAdapter?.subscribedOrder = mCourseInfoViewModel?.subscribeOrder ?: 0

        // A null conceptId is requested as 0, and the result arrives through onVideos.
        mVideoViewModel.getTopics(mVideoViewModel.concept.conceptId ?: 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The spacing decoration is added once per view creation, and the adapter built in
        // onCreate is reused here.
        requireView().findViewById<RecyclerView>(R.id.recyclerVideos).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerVideos).addItemDecoration(
            EqualSpacingItemDecoration(
                resources.getDimensionPixelOffset(
                    R.dimen._5sdp
                )
            )
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerVideos).adapter = mVideosAdapter

        // Registered per view but unregistered only in onDestroy, so the receiver outlives the
        // view; the receiver's isAdded guard covers the gap.
        context?.let { DownloadHandler.registerReceiver(it, mDownloadVideoReceiver) }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            // with the view should load the data
            onLoadVideos()
        }
    }

    override fun onDestroy() {
        context?.let { DownloadHandler.unRegisterReceiver(it, mDownloadVideoReceiver) }
        super.onDestroy()
    }

    /**
     * Goes through view?, so it does nothing until onCreateView has run and again after the view
     * is destroyed.
     */
    override fun showProgressLoading(isVisible: Boolean) {
        view?.findViewById<ProgressBar>(R.id.progressBarLoading)
            ?.visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Stores the concept under "CONCEPT", which onCreate and onTakePlacementQuizClick cast
         * back to Concept.
         */
        fun newInstance(concept: Concept): VideosFragment {
            val fragment = VideosFragment()
            val args = Bundle()
            args.putSerializable("CONCEPT", concept)
            fragment.arguments = args
            return fragment
        }
    }

}
