/*
 * Shows the outcome of a quiz: the score as a ratio and a percentage, plus two lists of tags
 * answered right and wrong, loaded through QuizPresenter in a coroutine once the view is created.
 * The quiz to show comes from the fragment arguments or from QuizController's shared quizInfo,
 * which also switches placement-quiz behaviour throughout. Tapping a tag in either list opens the
 * video player at that tag, and when the player returns the host QuizActivity is finished, with
 * result 697 for a placement quiz. The other button either ends a placement quiz the same way or
 * requests a new quiz and hands its questions to QuizController before the activity loads them.
 * The host must be a QuizActivity, since most calls cast to it without a check.
 */
package uk.co.privazo.privazo.ui.quiz

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.model.objects.QuizTag
import uk.co.privazo.privazo.model.objects.Video
import uk.co.privazo.privazo.model.quiz.lastquiz.LastQuiz
import uk.co.privazo.privazo.model.quiz.newquiz.Quiz
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.common.EqualSpacingItemDecoration
import uk.co.privazo.privazo.ui.common.OnItemClickListener
import uk.co.privazo.privazo.ui.course.CourseInfoViewModel
import uk.co.privazo.privazo.ui.quiz.presenter.QuizController
import uk.co.privazo.privazo.ui.quiz.presenter.QuizPresenter
import uk.co.privazo.privazo.ui.video.VideoPlayerActivity

/**
 * Set as the click listener on both tag adapters, so taps from the right and wrong lists take the
 * same path.
 */
class LastResultFragment : BaseFragment(), OnItemClickListener<QuizTag> {

    /**
     * Both adapters are created in onViewCreated and stay null until then, hence the safe calls in
     * updateViewResult.
     */
    private var mRightTagQuizAdapter: TagQuizResultAdapter? = null
    private var mWrongTagQuizAdapter: TagQuizResultAdapter? = null
    /**
     * Set in onAttach from the activity-scoped provider, so it is the instance shared with the
     * host activity; it stays null when there is no activity.
     */
    private var mCourseInfoViewModel: CourseInfoViewModel? = null

    override fun onItemClick(item: QuizTag) {
        // Only the id is set on the Video; the player also receives the tag id to start from and
        // the course info, which is null if the view model was never obtained.
        val video = Video()
        video.setId(item.videoId)
        val intent = Intent(context, VideoPlayerActivity::class.java)
        intent.putExtra("VIDEO", video)
        intent.putExtra("START_TAG_ID", item.id)
        intent.putExtra("COURSE_INFO", mCourseInfoViewModel?.courseInfoData)
        // 695: request code for the video player opened from a quiz result
        startActivityForResult(intent, 695)
        // Called right after the launch so the slide animation applies to this transition.
        activity?.overridePendingTransition(
            R.transition.slide_in_right,
            R.transition.slide_out_left
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code is checked, so any result code from the player ends the quiz
        // screen.
        if (requestCode == 695) {
            if (QuizController.instance().quizInfo.isPlacementQuiz) {
                // 697: result code reporting a finished placement quiz
                (activity as QuizActivity).setResult(697)
            }
            (activity as QuizActivity).finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.fragment_last_result, container, false /* attachToRoot */
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Placement quizzes hide the pass-result entry and relabel the other button as a start
        // action.
        if (QuizController.instance().quizInfo.isPlacementQuiz) {
            requireView().findViewById<TextView>(R.id.tvPassResult).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvAnotherQuiz).text =
                getString(R.string.text_start)
        } else {
            requireView().findViewById<TextView>(R.id.tvPassResult).visibility = View.VISIBLE
        }

        requireView().findViewById<TextView>(R.id.tvAnotherQuiz).setOnClickListener {
            // check placement quiz
            if (QuizController.instance().quizInfo.isPlacementQuiz) {
                (activity as QuizActivity).setResult(697)
                (activity as QuizActivity).finish()
            } else {
                (activity as QuizActivity).loading(true)
                launch {
                    try {
                        // The new quiz is requested for the same video as the current one, read
                        // from the shared quizInfo.
                        val result = QuizPresenter.createNewQuiz(QuizController.instance().quizInfo.videoId)
                        try {
                            // A non-success result leaves the current screen in place, clears
                            // loading and shows the failure's message.
                            if (result is Result.Success) {
                                onCreateNewQuizSuccess(result.data)
                            } else if (result is Result.Failure) {
                                Toast.makeText(context, result.apiError.message, Toast.LENGTH_LONG).show()
                            }
                            (activity as QuizActivity).loading(false)
                        } catch (e : Exception) {
                            (activity as? QuizActivity)?.loading(false)
                        }
                    } catch (e : Exception) {
                        // If createNewQuiz throws, loading is cleared too.
                        (activity as? QuizActivity)?.loading(false)
                    }
                }
            }
        }

        requireView().findViewById<TextView>(R.id.tvPassResult).setOnClickListener {
            (activity as QuizActivity).onShowPassResultFragment(true)
        }

        // With no context here, the lists and the result load are skipped, while the click
        // listeners set above stay in place.
        val context = getContext() ?: return

        requireView().findViewById<TextView>(R.id.tvPassResult).visibility =
            if (QuizController.instance().quizInfo.isPlacementQuiz) View.GONE else View.VISIBLE

        // Get quiz item id from arguments
        var quizItemId = arguments?.getInt(
            getString(R.string.arg_quizitemid),
            QuizController.instance().quizInfo.lastQuizItemId
        ) ?: QuizController.instance().quizInfo.lastQuizItemId
        // A placement quiz always shows its last item, whatever id the arguments carry.
        if (QuizController.instance().quizInfo.isPlacementQuiz) {
            quizItemId = QuizController.instance().quizInfo.lastQuizItemId
        }

        // adapters for right and wrong tags
        mRightTagQuizAdapter = TagQuizResultAdapter(context).also { adapter ->
            adapter.mOnItemClickListener = this
        }
        mWrongTagQuizAdapter = TagQuizResultAdapter(context).also { adapter ->
            adapter.mOnItemClickListener = this
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerViewRightTag).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = mRightTagQuizAdapter
            val spacing = context.resources.getDimensionPixelSize(R.dimen.size_5dp)
            it.addItemDecoration(EqualSpacingItemDecoration(spacing))
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerViewWrongTag).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = mWrongTagQuizAdapter
            val spacing = context.resources.getDimensionPixelSize(R.dimen.size_5dp)
            it.addItemDecoration(EqualSpacingItemDecoration(spacing))
        }

        launch {
            try {
                // A positive id fetches that quiz; zero or a negative id falls back to the latest
                // result.
                if (quizItemId > 0) {
                    val result = QuizPresenter.getLastQuiz(quizItemId)
                    onGetLastQuizSuccess(result)
                } else {
                    val result = QuizPresenter.getLastQuizResult()
                    onGetLastQuizSuccess(result)
                }
            } catch (e : Exception) {
                // errors are ignored
            }
        }

    }

    /**
     * The questions are stored in the shared QuizController before initLoadQuestion is called on
     * the activity.
     */
    fun onCreateNewQuizSuccess(quiz: Quiz) {
        QuizController.instance().setQuestions(quiz.quizId, quiz.id, quiz.questions)
        (activity as QuizActivity).initLoadQuestion()
    }

    /**
     * Only a success updates the views; a failure leaves the layout as inflated, but loading is
     * cleared either way.
     */
    fun onGetLastQuizSuccess(result: Result<LastQuiz>) {
        if (result is Result.Success) {
            updateViewResult(result.data)
        }
        (activity as QuizActivity).loading(false)
    }

    private fun updateViewResult(quiz: LastQuiz) {
        // The score and question count are shown as they are, so 2 of 3 reads "2/3 Correct"; the
        // percent below uses integer division, so the same quiz shows "66%".
        requireView().findViewById<TextView>(R.id.tvRatio).text = String.format("%s/%s Correct", quiz.score, quiz.questions.size)
        // The share of right answers, so score 1 of 2 shows "50%".
        requireView().findViewById<TextView>(R.id.tvPercent).text = (quiz.score * 100 / quiz.questions.size).toString() + "%"

        // The right and wrong tags go to separate adapters, one per RecyclerView, replacing
        // whatever each showed before.
        mRightTagQuizAdapter?.setElements(quiz.rightTags)
        mWrongTagQuizAdapter?.setElements(quiz.wrongTags)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mCourseInfoViewModel =
            activity?.let { ViewModelProviders.of(it).get(CourseInfoViewModel::class.java) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
