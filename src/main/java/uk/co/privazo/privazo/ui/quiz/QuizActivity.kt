/*
 * Runs one quiz screen on top of the shared QuizController singleton, which holds the quiz info,
 * the questions, the answers and the target question. A placement quiz goes straight to the first
 * open question, while any other quiz shows StartQuizFragment first. Each question is shown in a
 * QuestionFragment that reports back through onAnswer. The bottom button's Status decides what its
 * next tap does: load the next question, ask the server to skip the current one, or open the
 * result fragment. Answers and skips are sent to tracking along with the course info read from the
 * launching intent.
 */
package uk.co.privazo.privazo.ui.quiz

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import android.content.Intent
import androidx.lifecycle.ViewModelProviders
import java.net.HttpURLConnection
import java.util.Locale
import kotlinx.android.synthetic.main.activity_start_quiz.*
import kotlinx.coroutines.launch
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.model.objects.CourseInfoData
import uk.co.privazo.privazo.model.objects.courses.Concept
import uk.co.privazo.privazo.model.quiz.newquiz.Question
import uk.co.privazo.privazo.model.quiz.newquiz.QuizInfo
import uk.co.privazo.privazo.ui.course.CourseInfoViewModel
import uk.co.privazo.privazo.ui.quiz.interfaces.OnAnswersQuestionListener
import uk.co.privazo.privazo.ui.quiz.presenter.AnswerDataTracking
import uk.co.privazo.privazo.ui.quiz.presenter.QuizController
import uk.co.privazo.privazo.ui.quiz.presenter.QuizPresenter
import uk.co.privazo.privazo.ui.quiz.presenter.QuizTrackingUtils

class QuizActivity : BaseActivity(), View.OnClickListener, OnAnswersQuestionListener {
    /**
     * Holds the last state set by changeStatusView. It is null until a question has loaded, and
     * onCheckNextQuestion then treats it like NEXT, loading without a skip request.
     */
    private var mStatus: Status? = null
    private lateinit var mCourseInfoViewModel: CourseInfoViewModel

    enum class Status {
        NEXT, SKIP, PASS, RESULT
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCourseInfoViewModel = ViewModelProviders.of(this).get(CourseInfoViewModel::class.java)
        // The launching intent must carry a CourseInfoData under COURSE_INFO, because a missing
        // extra cannot be cast to this non-null type and onCreate throws.
        mCourseInfoViewModel.courseInfoData = intent.getSerializableExtra("COURSE_INFO") as CourseInfoData
        setContentView(R.layout.activity_start_quiz)
        progressQuiz.reset()
        progressBarLoading.visibility = RelativeLayout.GONE
        tvNextQuestion?.setOnClickListener(this)
        viewHeader.setOnBackClick { onBackPressed() }
        // The button row and progress stay hidden until onLoadNewQuestion shows them for a
        // question.
        llNextQuestion.visibility = RelativeLayout.GONE
        llProgress.visibility = RelativeLayout.GONE
        if (QuizController.instance().quizInfo.isPlacementQuiz) {
            llRestart.visibility = RelativeLayout.VISIBLE
            initLoadQuestion()
            // A placement quiz already has its questions, so the total comes from the list; other
            // quizzes use quizInfo.questionsPerQuiz instead.
            tvProgress.text = String.format(Locale.US, "0/%s", QuizController.instance().questions.size)
            viewHeader.setTitle(QuizController.instance().quizInfo.quizName)
        } else {
            llRestart.visibility = RelativeLayout.GONE
            tvProgress.text = String.format(Locale.US, "0/%s", QuizController.instance().quizInfo.questionsPerQuiz)
            replaceFragment(StartQuizFragment(), TAG_START_QUIZ, false, 0)
        }

        tvQuit.setOnClickListener {
            // The result is set before finish so the caller receives it.
            setResult(693)
            finish()
        }

        // Recreate the placement quiz for the same concept and restart this screen
        tvRestart.setOnClickListener {
            // This listener needs a Concept under CONCEPT in the intent, for the same cast reason
            // as COURSE_INFO.
            val concept = intent.getSerializableExtra("CONCEPT") as Concept
            val quizInfo = QuizInfo()
            // A missing concept or quiz id is stored as -1 here, while createPlacementQuiz below
            // is passed 0 for a missing concept id.
            quizInfo.conceptId = concept.id ?: -1
            quizInfo.quizId = concept.quizId ?: -1
            quizInfo.quizName = String.format(Locale.US, getString(R.string.diagnostic_quiz_template), concept.title)
            quizInfo.isPlacementQuiz = true
            progressBarLoading.visibility = RelativeLayout.VISIBLE
            launch {
                try {

                    when (val result = QuizPresenter.createPlacementQuiz(concept.id ?: 0)) {
                        is Result.Success -> {
                            val quiz = result.data
                            // QuizController is replaced only once the new attempt exists, so the
                            // relaunched screen reads the new quiz info and a failed request leaves
                            // this attempt's info with its questions.
                            QuizController.instance().quizInfo = quizInfo
                            QuizController.instance().setQuestions(quiz.quizId, quiz.id, quiz.questions)
                            // The denominator is reset to the returned question count, so the
                            // relaunched screen's "0/n" matches the new list.
                            QuizController.instance().quizInfo.questionsPerQuiz = quiz.questions.size
                            val intent = Intent(applicationContext, QuizActivity::class.java)
                            intent.putExtra("CONCEPT", concept)
                            val courseInfo = getIntent().getSerializableExtra("COURSE_INFO") as CourseInfoData
                            intent.putExtra("COURSE_INFO", courseInfo)
                            // The new screen's result (697, 693) goes to this one's caller.
                            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                            startActivity(intent)
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                            finish()
                        }

                        is Result.Failure -> {
                            Toast.makeText(
                                application,
                                result.apiError.message,
                                Toast.LENGTH_LONG
                            )
                                .show()
                        }
                    }

                    // This is reached after a Failure, since on Success the screen is already
                    // finishing.
                    progressBarLoading.visibility = RelativeLayout.GONE
                } catch (e: Exception) { }
            }
        }
    }

    /**
     * When nextQuestionPosition returns -1 the tap opens the result fragment flagged as a
     * completed quiz; otherwise it goes through onCheckNextQuestion, which may first ask the
     * server to skip.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.tvNextQuestion) {
            if (QuizController.instance().nextQuestionPosition() == -1) {
                onShowLastResultFragment(false, true)
            } else {
                onCheckNextQuestion(QuizController.instance().nextQuestionPosition())
            }
        }
    }

    /**
     * Called by QuestionFragment once an answer is chosen. The button turns into RESULT when no
     * next position remains, or NEXT otherwise. Progress then shows the answered count, for
     * example "3/10" after three of ten.
     */
    override fun onAnswer(questionId: Int, answerId: Int) {
        QuizController.instance().setAnswer(questionId, answerId)
        if (QuizController.instance().nextQuestionPosition() == -1) {
            changeStatusView(Status.RESULT)
        } else {
            changeStatusView(Status.NEXT)
        }

        val numberQuestionAnswered = QuizController.instance().numberQuestionAnswered()
        progressQuiz.upProgress(numberQuestionAnswered)
        tvProgress.text = String.format(Locale.US, "%s/%s",
            numberQuestionAnswered, QuizController.instance().numberQuestion)
        onTracking(QuizController.instance().getQuestionById(questionId))
    }

    /**
     * In this class it is only called from skipQuestion, after the server has accepted the skip.
     */
    fun onSkip(questionId: Int) {
        QuizController.instance().setSkip(questionId)
        changeStatusView(Status.SKIP)
        onTracking(QuizController.instance().getQuestionById(questionId))
    }

    /**
     * Nothing is tracked when the id lookup returns null.
     */
    private fun onTracking(question: Question?) {
        if (question != null) {
            val tracking = AnswerDataTracking.Builder(question).build()
            QuizTrackingUtils.trackingAnswer(this, tracking, mCourseInfoViewModel.courseInfoData)
        }
    }

    /**
     * While a question or result fragment is visible, back closes the whole screen instead of
     * popping the back stack. Leaving from a placement quiz's result fragment sets 697 first.
     */
    override fun onBackPressed() {
        val questionQuizFragment = supportFragmentManager.findFragmentByTag(TAG_QUESTION_QUIZ)
        val lastResultQuizFragment = supportFragmentManager.findFragmentByTag(TAG_LAST_RESULT_QUIZ)
        if (lastResultQuizFragment != null && lastResultQuizFragment.isVisible
            && QuizController.instance().quizInfo.isPlacementQuiz) {
            setResult(697)
        }
        if (questionQuizFragment != null && questionQuizFragment.isVisible
            || lastResultQuizFragment != null && lastResultQuizFragment.isVisible) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The three overloads differ only in the arguments handed to LastResultFragment: none, a
     * completed-quiz flag, or a quiz item id. initLoadQuestion uses this one when every question
     * is already answered.
     */
    fun onShowLastResultFragment(addToBackStack: Boolean) {
        viewHeader.setTitle(QuizController.instance().quizInfo.quizName)
        llNextQuestion.visibility = RelativeLayout.GONE
        llProgress.visibility = RelativeLayout.GONE
        replaceFragment(LastResultFragment(), TAG_LAST_RESULT_QUIZ,
            addToBackStack, 1)
    }

    /**
     * Unlike the no-argument overload, this one is reached from the next button once
     * nextQuestionPosition reports -1.
     */
    fun onShowLastResultFragment(addToBackStack: Boolean, isCompleteQuiz: Boolean) {
        viewHeader.setTitle(QuizController.instance().quizInfo.quizName)
        llNextQuestion.visibility = RelativeLayout.GONE
        val lastResultQuizFragment = LastResultFragment()
        val bundle = Bundle()
        bundle.putBoolean(getString(R.string.arg_complete_quiz), isCompleteQuiz)
        lastResultQuizFragment.arguments = bundle
        llProgress.visibility = RelativeLayout.GONE
        replaceFragment(lastResultQuizFragment, TAG_LAST_RESULT_QUIZ,
            addToBackStack, 1)
    }

    fun onShowLastResultFragment(addToBackStack: Boolean, quizItemId: Int) {
        viewHeader.setTitle(QuizController.instance().quizInfo.quizName)
        llNextQuestion.visibility = RelativeLayout.GONE
        val lastResultQuizFragment = LastResultFragment()
        val bundle = Bundle()
        bundle.putInt(getString(R.string.arg_quizitemid), quizItemId)
        lastResultQuizFragment.arguments = bundle
        llProgress.visibility = RelativeLayout.GONE
        replaceFragment(lastResultQuizFragment, TAG_LAST_RESULT_QUIZ,
            addToBackStack, 1)
    }

    /**
     * Shows PassResultFragment under its own tag, which onBackPressed does not check, so back
     * falls through to the default behaviour here.
     */
    fun onShowPassResultFragment(addToBackStack: Boolean) {
        viewHeader.setTitle(QuizController.instance().quizInfo.quizName)
        llNextQuestion.visibility = RelativeLayout.GONE
        llProgress.visibility = RelativeLayout.GONE
        replaceFragment(PassResultFragment(), TAG_PASS_RESULT_QUIZ,
            addToBackStack, 1)
    }

    /**
     * Rebuilds the progress display from the controller, so a quiz resumed midway starts where it
     * left off. For example, with 4 of 10 answered it sets max 10, progress 4 and "4/10", then
     * loads nextQuestionPosition. If that position is -1, it opens the result fragment instead.
     */
    fun initLoadQuestion() {
        llNextQuestion.visibility = RelativeLayout.VISIBLE
        progressQuiz.reset()
        progressQuiz.max = QuizController.instance().numberQuestion
        tvProgress.text = String.format(Locale.US, "%s/%s", QuizController.instance().numberQuestionAnswered(), QuizController.instance().numberQuestion)
        progressQuiz.upProgress(QuizController.instance().numberQuestionAnswered())
        val nextPosition = QuizController.instance().nextQuestionPosition()
        if (nextPosition == -1) {
            onShowLastResultFragment(false)
        } else {
            onLoadNewQuestion(nextPosition)
        }
    }

    /**
     * setPositionTarget must run before questionTarget, which reads that target. A question
     * already marked as skipped offers PASS, and any other question offers SKIP until it is
     * answered.
     */
    private fun onLoadNewQuestion(position: Int) {
        viewHeader.setTitle(QuizController.instance().quizInfo.quizName)
        llNextQuestion.visibility = RelativeLayout.VISIBLE
        QuizController.instance().setPositionTarget(position)
        val question = QuizController.instance().questionTarget()
        val fragment = QuestionFragment.newInstance(question)
        fragment.setOnAnswersQuestionListener(this@QuizActivity)
        llProgress.visibility = RelativeLayout.VISIBLE
        replaceFragment(fragment, TAG_QUESTION_QUIZ, false, 1)
        // The !! throws if the controller has no question at the target position.
        changeStatusView(if (question!!.isSkip) Status.PASS else Status.SKIP)
    }

    /**
     * SKIP or PASS means the shown question has no answer yet, so moving on goes through the
     * server. NEXT, RESULT and null load the question directly.
     */
    private fun onCheckNextQuestion(position: Int) {
        if (mStatus == Status.SKIP || mStatus == Status.PASS) {
            skipQuestion(QuizController.instance().questionTarget(), position)
        } else {
            onLoadNewQuestion(position)
        }
    }

    /**
     * The attempt id is the controller's lastQuizItemId. When the server accepts the skip, a
     * question skipped for the first time is marked and the next one loads. A question that was
     * already skipped (PASS) is instead auto-answered with -1 in the fragment, which in turn calls
     * onAnswer.
     */
    private fun skipQuestion(question: Question, position: Int) {
        loading(true)
        // The fragment is looked up before the request starts, and the cast throws if no
        // QuestionFragment is shown under its tag.
        val questionFragment = supportFragmentManager.findFragmentByTag(TAG_QUESTION_QUIZ) as QuestionFragment
        val attemptId = QuizController.instance().quizInfo.lastQuizItemId
        val questionId = question.id
        loading(true)
        launch {
            try {
                val result = QuizPresenter.setSkipQuestion(attemptId, questionId)
                if (result is Result.Success && result.data) {
                    if (!question.isSkip) {
                        onSkip(questionId)
                        onLoadNewQuestion(position)
                    } else {
                        questionFragment.autoAnswerQuestion(question.id, -1)
                    }
                } else {
                    // A false flag or any failure other than HTTP 408 auto-answers the question
                    // with -1. On a timeout nothing changes, so the user can tap again.
                    if (HttpURLConnection.HTTP_CLIENT_TIMEOUT != (result as? Result.Failure)?.apiError?.code) {
                        questionFragment.autoAnswerQuestion(question.id, -1)
                    }
                }
                loading(false)
            } catch (e: Exception) {
                // On an exception only the loading state is cleared, so the question, the status
                // and the button stay as they were.
                loading(false)
            }
        }
    }

    /**
     * Stores the new status first, because onCheckNextQuestion reads mStatus on the next tap. The
     * label and background follow the status: green for NEXT and RESULT, a pass style for PASS,
     * and gray for SKIP.
     */
    private fun changeStatusView(nextStatus: Status) {
        mStatus = nextStatus
        when (mStatus) {
            Status.NEXT -> {
                tvNextQuestion.setBackgroundResource(R.drawable.bg_corners_main)
                tvNextQuestion.setText(R.string.button_title_next)
            }
            Status.RESULT -> {
                tvNextQuestion.setBackgroundResource(R.drawable.bg_corners_main)
                tvNextQuestion.setText(R.string.button_title_result)
            }
            Status.PASS -> {
                tvNextQuestion.setBackgroundResource(R.drawable.bg_corners_pass)
                tvNextQuestion.setText(R.string.button_title_pass)
            }
            else ->  {
                tvNextQuestion.setBackgroundResource(R.drawable.bg_corners_gray)
                tvNextQuestion.setText(R.string.button_title_skip)
            }
        }
    }

    /**
     * The tags are the fragment class names. onBackPressed and skipQuestion find fragments by
     * these tags, so each replaceFragment call must pass the tag matching its fragment.
     */
    companion object {
        private val TAG_START_QUIZ = StartQuizFragment::class.java.name
        private val TAG_QUESTION_QUIZ = QuestionFragment::class.java.name
        private val TAG_LAST_RESULT_QUIZ = LastResultFragment::class.java.name
        private val TAG_PASS_RESULT_QUIZ = PassResultFragment::class.java.name
    }
}
