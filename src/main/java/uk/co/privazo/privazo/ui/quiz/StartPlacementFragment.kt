package uk.co.privazo.privazo.ui.quiz

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.google.android.exoplayer2.ui.SimpleExoPlayerView

import java.util.Locale

import kotlin.math.roundToInt

import kotlinx.coroutines.launch

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.model.objects.courses.Concept
import uk.co.privazo.privazo.model.objects.video.Specification
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.quiz.newquiz.QuizInfo
import uk.co.privazo.privazo.ui.common.ActivityUtils
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.concept.ConceptDetailFragment
import uk.co.privazo.privazo.ui.course.CourseInfoViewModel
import uk.co.privazo.privazo.ui.course.detail.CourseDetailFragment
import uk.co.privazo.privazo.ui.main.MainActivity
import uk.co.privazo.privazo.ui.quiz.presenter.QuizController
import uk.co.privazo.privazo.ui.quiz.presenter.QuizPresenter
import uk.co.privazo.privazo.ui.video.OnVideoViewListener
import uk.co.privazo.privazo.ui.video.VideoPlayViewModel
import uk.co.privazo.privazo.ui.video.player.PlayerManager
import uk.co.privazo.privazo.widget.ViewHeader

@SuppressLint("Registered")
class StartPlacementFragment : BaseFragment(), View.OnClickListener, PlayerManager.OnVideoPlayerListener,
    OnVideoViewListener {


    override fun onControllerVideoVisibilityChange(visibility: Int) {
        // The system bars are hidden only while in fullscreen with the controller gone. In every
        // other case they are shown.
        if (mVideoPlayModel.isPlayerViewFullScreen && visibility == View.GONE) {
            activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        } else {
            activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    override fun onSpecificationsLoaded(specification: List<Specification>) {

    }

    /**
     * Scoped to the activity, so its data is shared with other fragments of that activity. It is
     * null when the fragment is not attached.
     */
    private val mCourseInfoViewModel: CourseInfoViewModel? by lazy {
        activity?.let { ViewModelProviders.of(it).get(CourseInfoViewModel::class.java) }
    }

    private var mPlayerManager: PlayerManager? = null
    /**
     * Scoped to this fragment, unlike the course view model.
     */
    private val mVideoPlayModel: VideoPlayViewModel by lazy {
        ViewModelProviders.of(this).get(VideoPlayViewModel::class.java)
    }

    override fun onVideoUrlLoaded(videoUrl: String) {
        requireView().findViewById<ProgressBar>(R.id.progressLoadingVideo).visibility = View.GONE
        context?.let {
            // The player is only bound if a manager was created in initViewModel, which needs a
            // context.
            if (mPlayerManager != null) {
                val playerView = requireView().findViewById<SimpleExoPlayerView>(R.id.exoPlayerView)
                mPlayerManager?.init(it, playerView, videoUrl, this)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_start_placment_quiz, container, false)
    }

    override fun initViewModel() {
        requireView().findViewById<ViewHeader>(R.id.viewHeader)
            .setOnBackClick(object : ViewHeader.OnBackClickListener {
                override fun onBackClick() {
                    mRootMainListener?.popFragment()
                }
            })
        requireView().findViewById<LinearLayout>(R.id.llStart).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvSkip).setOnClickListener(this)

        // Requires the "CONCEPT" argument that newInstance sets. The cast throws if it is missing.
        val concept = arguments?.getSerializable("CONCEPT") as Concept
        requireView().findViewById<ViewHeader>(R.id.viewHeader).setTitle(String.format(Locale.US, getString(R.string.diagnostic_quiz_template), concept.title))
        requireView().findViewById<TextView>(R.id.tvTitlePlacement).text =
            String.format(Locale.US, getString(R.string.diagnostic_quiz_template), concept.title)
        mPlayerManager = context?.let { PlayerManager(it) }
        val tvSpeedVideo = requireView().findViewById<SimpleExoPlayerView>(R.id.exoPlayerView)
            .findViewById<TextView>(R.id.exo_speed)
        requireView().findViewById<SimpleExoPlayerView>(R.id.exoPlayerView)
            .findViewById<FrameLayout>(R.id.flGestureContainer)
            .setOnClickListener { }
        requireView().findViewById<SimpleExoPlayerView>(R.id.exoPlayerView)
            .findViewById<TextView>(R.id.exo_speed)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val newSpeed = mPlayerManager?.getNextSpeed() ?: 0f
                    mPlayerManager?.speedVideo(newSpeed)
                    val roundedSpeed = newSpeed.roundToInt()
                    tvSpeedVideo.text =
                        String.format(Locale.US, "%s%s", if (newSpeed - roundedSpeed == 0f) roundedSpeed else newSpeed, "x")
                }
            })
        // Subscribes before requesting the video so the URL callback reaches this fragment.
        mVideoPlayModel.subscribeLiveData(this, this)
        mVideoPlayModel.getVideoByCode("f167wi9tad")

        // Applies the view model's fullscreen state to the freshly created view.
        onHandlerFullScreen()
    }


    /**
     * Fullscreen hides the header and lets the video frame fill its parent. Otherwise the frame
     * gets a fixed height and the header is shown again.
     */
    private fun onHandlerFullScreen() {
        val isFullScreen = mVideoPlayModel.isPlayerViewFullScreen
        if (isFullScreen) {
            requireView().findViewById<ViewHeader>(R.id.viewHeader).visibility = View.GONE
            requireView().findViewById<SimpleExoPlayerView>(R.id.exoPlayerView)
                .findViewById<ImageView>(R.id.exo_fullscreen_icon)
                .setImageDrawable(
                    context?.let {
                        ContextCompat.getDrawable(
                            it, R.drawable.ic_fullscreen_skrink
                        )
                    })
            requireView().findViewById<FrameLayout>(R.id.frameVideo).layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
        } else {
            requireView().findViewById<FrameLayout>(R.id.frameVideo).layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    resources.getDimensionPixelSize(R.dimen._250sdp)
                )
            requireView().findViewById<ViewHeader>(R.id.viewHeader).visibility = View.VISIBLE
            requireView().findViewById<SimpleExoPlayerView>(R.id.exoPlayerView)
                .findViewById<ImageView>(R.id.exo_fullscreen_icon)
                .setImageDrawable(
                    context?.let {
                        ContextCompat.getDrawable(
                            it, R.drawable.ic_fullscreen_expand
                        )
                    })
        }
    }

    /**
     * Playback follows the fragment's resumed state: it starts on resume and stops on pause.
     */
    override fun onResume() {
        super.onResume()
        mPlayerManager?.playReady(true)
    }

    override fun onPause() {
        super.onPause()
        mPlayerManager?.playReady(false)
    }


    @SuppressLint("CheckResult")
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.llStart -> {
                val concept = arguments?.getSerializable(
                    "CONCEPT"
                ) as Concept
                val quizController = QuizController.instance()
                val quizInfo = QuizInfo()
                // -1 stands for a missing id or quiz id.
                quizInfo.conceptId = concept.id ?: -1
                quizInfo.quizId = concept.quizId ?: -1
                quizInfo.quizName = String.format(
                    Locale.US,
                    getString(R.string.diagnostic_quiz_template),
                    concept.title
                )
                quizInfo.isPlacementQuiz = true
                // The quiz info is stored on the shared controller before the request. The
                // questions are added only after it succeeds.
                quizController.quizInfo = quizInfo
                requireView().findViewById<ProgressBar>(R.id.progressBarLoading).visibility =
                    View.VISIBLE
                launch {
                    try {
                        when (val result = QuizPresenter.createPlacementQuiz(concept.id ?: 0)) {
                            is Result.Success -> {
                                val quizDetail = result.data
                                QuizController.instance().setQuestions(
                                    quizDetail.quizId,
                                    quizDetail.id, quizDetail.questions
                                )
                                // The question count comes from the returned quiz, not from a
                                // fixed setting.
                                QuizController.instance().quizInfo.questionsPerQuiz =
                                    quizDetail.questions.size
                                val intent = Intent(context, QuizActivity::class.java)
                                intent.putExtra("CONCEPT", concept)
                                intent.putExtra(
                                    "COURSE_INFO",
                                    mCourseInfoViewModel?.courseInfoData
                                )
                                startActivityForResult(intent, 694)
                                activity?.overridePendingTransition(
                                    R.anim.slide_in_right,
                                    R.anim.slide_out_left
                                )
                            }
                            is Result.Failure -> {
                                Toast.makeText(
                                    context,
                                    result.apiError.message,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                        // Reached after both the success and the failure branch.
                        requireView().findViewById<ProgressBar>(R.id.progressBarLoading).visibility =
                            View.GONE
                    } catch (e: Exception) {
                        // Errors while creating or opening the quiz hide the spinner if the view
                        // is still there.
                        view?.findViewById<ProgressBar>(R.id.progressBarLoading)?.visibility = View.GONE
                    }
                }
            }
            R.id.tvSkip -> {
                val concept = arguments?.getSerializable(
                    "CONCEPT"
                ) as Concept
                if (activity != null) {
                    // Assumes the host activity is MainActivity.
                    val childFm = (activity as MainActivity).getCurrentChildFragmentManager()
                    ActivityUtils.replaceFragment(
                        childFm,
                        ConceptDetailFragment.newInstance(concept), R.id.frameLayoutRoot
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        context?.let { context ->
            UserUtils.setShowStartReplacementQuiz(
                context,
                !requireView().findViewById<AppCompatCheckBox>(R.id.cbSkipReplacementQuiz).isChecked
            )
        }
        // Releases the player together with the view it was bound to, before the view is torn
        // down.
        mPlayerManager?.release()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when {
            // 694 is the request code onClick passes to startActivityForResult. The result codes 692
            // and 693 are matched whatever the request code.
            requestCode == 694 && resultCode == 697 -> {
                val concept = arguments?.getSerializable(
                    "CONCEPT"
                ) as Concept
                // Marks the concept as done before showing its detail screen.
                concept.apply {
                    isDoneReplacement = true
                }
                mRootMainListener?.showConceptDetailFragment(concept)
            }
            resultCode == 692 -> {
                // Pops the back stack back to the course detail screen.
                mRootMainListener?.popFragment(CourseDetailFragment::class.java.name)
            }
            resultCode == 693 -> {
                val concept = arguments?.getSerializable("CONCEPT") as Concept
                mRootMainListener?.showConceptDetailFragment(concept)
            }
        }
    }


    companion object {

        fun newInstance(concept: Concept): StartPlacementFragment {
            val bundle = Bundle().apply { putSerializable("CONCEPT", concept) }
            return StartPlacementFragment().apply { arguments = bundle }
        }
    }

}
