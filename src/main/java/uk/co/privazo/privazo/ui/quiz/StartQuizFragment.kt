/*
 * Shows the start screen for the quiz held in QuizController's shared quizInfo and lets the user
 * start a new attempt, continue the last one, or open the pass result. onViewCreated wires the
 * three buttons to onClick, and onActivityCreated then fills in the name, button labels,
 * visibility, question count and image from quizInfo. Start and Continue both show loading, fetch
 * a quiz through QuizPresenter in a coroutine, store its questions with setQuestions and then call
 * initLoadQuestion on the host. The host activity is cast to QuizActivity without a check, so it
 * must be one.
 */
package uk.co.privazo.privazo.ui.quiz

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import kotlinx.coroutines.launch

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.common.glide.GlideApp
import uk.co.privazo.privazo.ui.course.CourseInfoViewModel
import uk.co.privazo.privazo.ui.quiz.presenter.QuizController
import uk.co.privazo.privazo.ui.quiz.presenter.QuizPresenter
import uk.co.privazo.privazo.ui.quiz.presenter.QuizTrackingUtils

class StartQuizFragment : BaseFragment(), View.OnClickListener {

  /**
   * Set in onAttach from the activity-scoped provider, so it is the same instance the activity
   * uses. It stays null when there is no activity, and tracking then receives null course data.
   */
  private var mCourseInfoViewModel: CourseInfoViewModel? = null

  override fun onCreateView(inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_start_quiz, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<TextView>(R.id.tvContinue).setOnClickListener(this)
    requireView().findViewById<TextView>(R.id.tvStartQuiz).setOnClickListener(this)
    requireView().findViewById<TextView>(R.id.tvPassResult).setOnClickListener(this)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Runs after onViewCreated, so requireView() already has a view here.
    showViewStartQuiz()
  }

  private fun showViewStartQuiz() {
    val quizInfo = QuizController.instance().quizInfo

    requireView().findViewById<TextView>(R.id.tvQuizName).text = quizInfo.quizName

    // When isStart is true, Continue is hidden and the title_stared label is used. When it is
    // false, Continue is shown and the title_beginning label is used.
    val continueVisibility = if (quizInfo.isStart) View.GONE else View.VISIBLE
    requireView().findViewById<TextView>(R.id.tvContinue).visibility = continueVisibility

    if (quizInfo.isStart) {
      requireView().findViewById<TextView>(R.id.tvContinue).visibility = View.GONE
      requireView().findViewById<TextView>(R.id.tvStartQuiz).text = getString(R.string.title_stared)
    } else {
      requireView().findViewById<TextView>(R.id.tvContinue).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.tvStartQuiz).text = getString(
          R.string.title_beginning)
    }

    // The pass-result button is shown only when isFirstTimeStart is false.
    requireView().findViewById<TextView>(R.id.tvPassResult).visibility =
        if (!quizInfo.isFirstTimeStart) View.VISIBLE else View.GONE

    // Number question
    requireView().findViewById<TextView>(R.id.tvNumberQuestion).text = String.format(
        "Questions: %d", quizInfo.questionsPerQuiz)

    // context is null once the fragment is detached, and the image load is then skipped. bg_quiz
    // is shown until Glide loads imageUrlQuiz.
    context?.let {
      GlideApp.with(it)
          .load(quizInfo.imageUrlQuiz)
          .placeholder(R.drawable.bg_quiz)
          .into(requireView().findViewById<ImageView>(R.id.imgQuiz))
    }
  }

  /**
   * Quiz id and name are read before dispatch for tracking. Continue passes false as the tracking
   * flag and Start passes true.
   */
  override fun onClick(v: View) {
    val quizId = QuizController.instance().quizInfo.quizId
    val quizName = QuizController.instance().quizInfo.quizName
    when (v.id) {
      R.id.tvContinue -> {
        (activity as QuizActivity).loading(true)
        // Continue fetches the quiz by lastQuizItemId, while Start creates one from videoId.
        onGetLastQuiz(QuizController.instance().quizInfo.lastQuizItemId)
        QuizTrackingUtils.trackingStartQuiz(context, quizId, quizName, false,
            mCourseInfoViewModel?.courseInfoData)
      }

      R.id.tvStartQuiz -> {
        (activity as QuizActivity).loading(true)
        onCreateNewQuiz(QuizController.instance().quizInfo.videoId)
        QuizTrackingUtils.trackingStartQuiz(context, quizId, quizName, true,
            mCourseInfoViewModel?.courseInfoData)
      }

      R.id.tvPassResult -> {
        (activity as QuizActivity).onShowPassResultFragment(true)
      }
    }
  }

  /**
   * Loading is turned on before the request and turned off after success, after Failure, and when
   * an exception is caught.
   */
  private fun onCreateNewQuiz(videoId: Int) {
    val quizActivity = activity as QuizActivity
    quizActivity.loading(true)
    launch {
      try {
        val response = QuizPresenter.createNewQuiz(videoId)
        // Any other Result variant leaves the screen unchanged, but loading is still turned off.
        if (response is Result.Success) {
          val quiz = response.data
          // The questions are stored in the shared controller before initLoadQuestion, which reads
          // them.
          QuizController.instance().setQuestions(quiz.quizId, quiz.id, quiz.questions)
          requireView().findViewById<TextView>(R.id.tvNumberQuestion).text = String.format(
              "Question: %s", QuizController.instance().numberQuestion)
          (activity as QuizActivity).initLoadQuestion()
        } else if (response is Result.Failure) {
          Toast.makeText(context, response.apiError.message, Toast.LENGTH_LONG).show()
        }
        (activity as QuizActivity).loading(false)
      } catch (exception: Exception) {
        // Uses the activity reference captured before the coroutine started, not the current
        // activity.
        quizActivity.loading(false)
      }
    }
  }

  /**
   * Follows the same steps as onCreateNewQuiz but fetches by the last quiz item id. Its catch uses
   * a safe cast, so a null activity does not throw again.
   */
  private fun onGetLastQuiz(lastQuizId: Int) {
    (activity as QuizActivity).loading(true)
    launch {
      try {
        val response = QuizPresenter.getLastQuiz(lastQuizId)
        if (response is Result.Success) {
          val quiz = response.data
          QuizController.instance().setQuestions(quiz.quizId, quiz.id, quiz.questions)
          requireView().findViewById<TextView>(R.id.tvNumberQuestion).text = String.format(
              "Question: %s", QuizController.instance().numberQuestion)
          (activity as QuizActivity).initLoadQuestion()
        } else if (response is Result.Failure) {
          Toast.makeText(context, response.apiError.message, Toast.LENGTH_LONG).show()
        }
        (activity as QuizActivity).loading(false)
      } catch (exception: Exception) {
        (activity as? QuizActivity)?.loading(false)
      }
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // run returns the view model, or null when activity is null.
    mCourseInfoViewModel = activity?.run {
      ViewModelProviders.of(this).get(CourseInfoViewModel::class.java)
    }
  }
}
