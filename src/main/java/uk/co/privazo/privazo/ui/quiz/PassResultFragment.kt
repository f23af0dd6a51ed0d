/*
 * Shows a paged list of past results for the current quiz. From it the user can open one result,
 * open the last result, or start another quiz. Pages are fetched through QuizPresenter in
 * coroutines, keyed by the quiz id held in the QuizController singleton, and appended to the
 * adapter. Both the first explicit call and the scroll listener feed onLoadMore. Starting a new
 * quiz stores the returned questions in the same controller before the hosting QuizActivity is
 * told to load them, so this fragment must be hosted by a QuizActivity.
 */
package uk.co.privazo.privazo.ui.quiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_pass_result.*
import kotlinx.coroutines.launch
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.model.quiz.newquiz.Quiz
import uk.co.privazo.privazo.model.quiz.passresult.QuizResult
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.common.EqualSpacingItemDecoration
import uk.co.privazo.privazo.ui.quiz.adpapter.PassResultAdapter
import uk.co.privazo.privazo.ui.quiz.adpapter.RecyclerScrollMoreListener
import uk.co.privazo.privazo.ui.quiz.presenter.QuizController
import uk.co.privazo.privazo.ui.quiz.presenter.QuizPresenter

class PassResultFragment : BaseFragment(), View.OnClickListener, PassResultAdapter.OnItemPassResultListener,
    RecyclerScrollMoreListener.OnLoadMoreListener {

    /**
     * Created in onViewCreated and null before that, so the load and click callbacks reach it only
     * through safe calls.
     */
    private var mPassResultAdapter: PassResultAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_pass_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvAnotherQuiz.setOnClickListener(this)
        tvLastResult.setOnClickListener(this)
        val linearLayoutManager = LinearLayoutManager(context)
        // Scrolling the list calls back into onLoadMore on this fragment. The listener uses the
        // same layout manager that is set on the RecyclerView next.
        recyclerViewResultQuiz.addOnScrollListener(RecyclerScrollMoreListener(linearLayoutManager, 0, 5, this))
        recyclerViewResultQuiz.layoutManager = linearLayoutManager
        recyclerViewResultQuiz.addItemDecoration(
                EqualSpacingItemDecoration(
                        resources.getDimensionPixelSize(R.dimen._15sdp)
                )
        )
        // Starts with no items; every row arrives later through onLoadPassResultSuccess.
        mPassResultAdapter = PassResultAdapter(context, null, this)
        recyclerViewResultQuiz.adapter = mPassResultAdapter
        // Requests the first page, page 0 with 5 as the threshold, straight away instead of
        // waiting for a scroll.
        onLoadMore(0, 5)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Opens the last-result screen without an item id, unlike onItemPassResultClick, which
            // passes one.
            R.id.tvLastResult -> {
                (activity as QuizActivity).onShowLastResultFragment(true)
            }
            R.id.tvAnotherQuiz -> {
                (activity as QuizActivity).loading(true)
                launch {
                    // Any exception from the presenter becomes null. Null and non-Success results
                    // close the loading dialog; a Failure also shows its message.
                    val ret = try {
                        QuizPresenter.createNewQuiz(QuizController.instance().quizInfo.videoId)
                    } catch (e: Exception) {
                        null
                    }
                    try {
                        when (ret) {
                            is Result.Success -> {
                                onCreateNewQuizSuccess(ret.data)
                            }
                            else -> {
                                (activity as QuizActivity).loading(false)
                                if (ret is Result.Failure) Toast.makeText(context, ret.apiError.message, Toast.LENGTH_LONG).show()
                            }
                        }
                    } catch (e: Exception) {

                    }

                }
            }
        }
    }

    fun onCreateNewQuizSuccess(quiz: Quiz) {
        (activity as QuizActivity).loading(false)
        // Stores the new quiz's ids and questions in the shared controller before asking the
        // activity to load a question.
        QuizController.instance().setQuestions(quiz.quizId, quiz.id, quiz.questions)
        (activity as QuizActivity).initLoadQuestion()
    }

    fun onLoadPassResultSuccess(quizResults: List<QuizResult>) {
        // Appends rather than replaces, so each page adds to the rows already shown. A call made
        // before the adapter exists does nothing.
        mPassResultAdapter?.addMoreItem(quizResults)
    }

    override fun onLoadMore(page: Int, visibleThreshold: Int) {
        launch {
            // Only a Success adds rows. A Failure, a null from a thrown exception, or an error
            // while adding are all dropped with no message and no retry.
            val ret = try {
                QuizPresenter.getPassResult(page, visibleThreshold, QuizController.instance().quizInfo.quizId)
            } catch (e: Exception) {
                null
            }
            try {
                when (ret) {
                    is Result.Success -> {
                        onLoadPassResultSuccess(ret.data)
                    }
                }
            } catch (e: Exception) {

            }

        }
    }

    /**
     * If the adapter or the item at that position is missing, 0 is passed as the id.
     */
    override fun onItemPassResultClick(position: Int) {
        (activity as QuizActivity).onShowLastResultFragment(true, mPassResultAdapter?.getItem(position)?.id ?: 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
