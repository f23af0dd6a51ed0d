/*
 * Shows the answer options of one quiz question in a list and watches the connection while its
 * view exists. The question arrives as a serialized argument. The QuizController singleton expands
 * it into list items for the adapter, which reports answers to a listener set from outside. Losing
 * the connection shows the receiver's dialog, and dismissing that dialog closes the whole
 * activity.
 */
package uk.co.privazo.privazo.ui.quiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_question.*
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.quiz.newquiz.Question
import uk.co.privazo.privazo.ui.common.EqualSpacingItemDecoration
import uk.co.privazo.privazo.ui.quiz.adpapter.QuestionAdapter
import uk.co.privazo.privazo.ui.quiz.broadcast.InternetReceive
import uk.co.privazo.privazo.ui.quiz.interfaces.OnAnswersQuestionListener
import uk.co.privazo.privazo.ui.quiz.presenter.QuizController

class QuestionFragment : Fragment(), InternetReceive.OnConnectionLister {

    private var mQuestionAdapter: QuestionAdapter? = null
    private var mInternetReceive: InternetReceive? = null
    /**
     * Must be set before onViewCreated, because the adapter receives the value held at that
     * moment. autoAnswerQuestion, by contrast, reads this field on each call.
     */
    private var onAnswersQuestionListener: OnAnswersQuestionListener? = null

    companion object {
        fun newInstance(question: Question): QuestionFragment {
            val fragment = QuestionFragment()
            val bundle = Bundle()
            // This key must match the one read back in onViewCreated.
            bundle.putSerializable("QUESTION", question)
            fragment.arguments = bundle
            return fragment
        }
    }

    fun setOnAnswersQuestionListener(onAnswersQuestionListener: OnAnswersQuestionListener) {
        this.onAnswersQuestionListener = onAnswersQuestionListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The receiver gets this fragment as its callback and is registered on the activity, so
        // onDestroyView has to unregister it.
        mInternetReceive = context?.let { InternetReceive(it, this) }
        activity?.registerReceiver(mInternetReceive, InternetReceive.getInternetIntentFilter())
        mQuestionAdapter = context?.let { QuestionAdapter(it, onAnswersQuestionListener) }
        recyclerViewQuestion.layoutManager = LinearLayoutManager(context)
        val padding = resources.getDimensionPixelSize(R.dimen._5sdp)
        recyclerViewQuestion.addItemDecoration(EqualSpacingItemDecoration(padding))
        recyclerViewQuestion.adapter = mQuestionAdapter
        // This cast is non-null, so a fragment not built through newInstance has no argument here
        // and the cast throws.
        val question = arguments?.getSerializable("QUESTION") as Question
        mQuestionAdapter?.setElements(QuizController.instance().getQuizItems(question))
    }

    /**
     * Refreshes the shown answer first, then reports the same ids to the listener.
     */
    fun autoAnswerQuestion(questionId: Int, answerId: Int) {
        mQuestionAdapter?.refreshViewAnswers(answerId)
        onAnswersQuestionListener?.onAnswer(questionId, answerId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Skips unregistering when no receiver was created, which happens when context was null in
        // onViewCreated.
        if (mInternetReceive != null) {
            activity?.unregisterReceiver(mInternetReceive)
        }
    }

     // InternetReceive.OnConnectionLister

    override fun onInternetConnected() {
        // Runs the interface's own default body; nothing else happens on reconnect.
        super.onInternetConnected()

    }

    override fun onInternetDisconnect() {
        mInternetReceive?.showDialog()
    }

    override fun onClickDismissDialogConnected() {
        // Dismissing the disconnection dialog ends the hosting activity, not only this fragment.
        activity?.finish()
    }
}
