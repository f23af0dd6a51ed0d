/*
 * Shows a quiz question and its answer choices as rows of one RecyclerView list, with a header row
 * and answer rows told apart by the element type. Tapping an answer row goes through
 * onAnswerClick, which shows a loading dialog and posts the choice with the last quiz item id from
 * QuizController. On a successful reply, updateStatusAnswer closes the dialog, marks the affected
 * rows, then tells the listener. The flag mIsAnswer is shared by these steps: once
 * refreshViewAnswers sets it, later taps on this adapter send nothing.
 */
package uk.co.privazo.privazo.ui.quiz.adpapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import net.cachapa.expandablelayout.ExpandableLayout

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.quiz.QuizData
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiClient
import uk.co.privazo.privazo.model.retrofit.ApiError
import uk.co.privazo.privazo.model.retrofit.response.AnswerResponse
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder
import uk.co.privazo.privazo.ui.common.ResourceUtil
import uk.co.privazo.privazo.ui.quiz.dialog.ProgressDialogLoading
import uk.co.privazo.privazo.ui.quiz.interfaces.OnAnswersQuestionListener
import uk.co.privazo.privazo.ui.quiz.presenter.QuizController
import uk.co.privazo.privazo.widget.MyMathView

/**
 * Question and answer objects(review status[wrong/ok]) here
 */
class QuestionAdapter(context: Context, private val mOnAnswersQuestionListener: OnAnswersQuestionListener?) : BaseRecyclerAdapter<QuizData, BaseViewHolder>(context) {

    /**
     * Set only in refreshViewAnswers, after a successful reply; while it is false, taps still post
     * answers.
     */
    private var mIsAnswer: Boolean = false
    /**
     * One dialog made with the adapter's context and reused for every answer request; it is shown
     * before each call and dismissed on success or failure.
     */
    private val mProgressDialogLoading = ProgressDialogLoading(mContext)

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        // Any view type other than 1 gets a question row, so the question layout is the default.
        return if (viewType != 1) {
            createQuestionHolder(viewGroup)
        } else createAnswerHolder(viewGroup)
    }

    // 1 = answer row, 0 = question row
    override fun getItemViewType(position: Int): Int {
        // The row type follows the element's class, so the list may mix question and answer
        // elements in any order.
        val data = getElement(position)
        return if (data is QuizData.AnswerData) {
            1
        } else 0
    }

    private fun createQuestionHolder(viewGroup: ViewGroup): QuestionHolder {
        val layoutInflater = LayoutInflater.from(mContext)
        val view = layoutInflater.inflate(R.layout.item_quiz_question, viewGroup, false)
        return QuestionHolder(view)
    }

    private fun createAnswerHolder(viewGroup: ViewGroup): AnswerHolder {
        val layoutInflater = LayoutInflater.from(mContext)
        val view = layoutInflater.inflate(R.layout.item_quiz_answers, viewGroup, false)
        return AnswerHolder(view)
    }

    inner class QuestionHolder(view: View) : BaseViewHolder(view) {
        private val mTvNumberQuestion: TextView
        private val mTvIndexQuestion: TextView
        private val mTvContentQuestion: MyMathView
        private val mImgQuestion: ImageView
        private val progressLoading:ProgressBar
        init {
            mTvNumberQuestion = view.findViewById(R.id.tvNumberQuestion)
            mTvIndexQuestion = view.findViewById(R.id.tvIndexQuestion)
            mTvContentQuestion = view.findViewById(R.id.tvContentQuestion)
            mImgQuestion = view.findViewById(R.id.imgQuestion)
            progressLoading = view.findViewById(R.id.progressLoading)
        }

        override fun onBind() {
            // The cast assumes the element at this position is a question, which getItemViewType
            // guarantees for rows built by createQuestionHolder.
            val question = (getElement(adapterPosition) as QuizData.QuestionData).question
            ResourceUtil.loadImage(question.imageUrl, mImgQuestion,progressLoading )
            mTvContentQuestion.text = question.content
            mTvNumberQuestion.text = String.format("Question %s", question.index)
            // The counter reads the QuizController singleton on each bind, so it shows the
            // answered and total counts at bind time, for example "3/10".
            val numberQuestionAnswered = QuizController.instance().numberQuestionAnswered()
            val countQuestion = QuizController.instance().questions.size
            mTvIndexQuestion.text = String.format("%s/%s", numberQuestionAnswered, countQuestion)
        }
    }

    inner class AnswerHolder(view: View) : BaseViewHolder(view) {
        private val mTvAnswerTitle: TextView
        private val mAnswerImage: ImageView
        private val mImgStatus: ImageView
        private val mTvTextExplanation: MyMathView
        private val mImageExplanation : ImageView
        private val mTvContent: MyMathView
        private val mRlAnswers: RelativeLayout
        private val mFrExplanation: ExpandableLayout
        private val progressLoading:ProgressBar
        private val llAnswers:LinearLayout

        init {
            mTvAnswerTitle = view.findViewById(R.id.tvAnswerTitle)
            mAnswerImage = view.findViewById(R.id.imgAnswersImage)
            mImgStatus = view.findViewById(R.id.imgStatus)
            mTvTextExplanation = view.findViewById(R.id.tvAnswersTextExplanation)
            mImageExplanation = view.findViewById(R.id.imgAnswersExplanation)
            mTvContent = view.findViewById(R.id.tvAnswerContent)
            mRlAnswers = view.findViewById(R.id.rlAnswers)
            mFrExplanation = view.findViewById(R.id.frExplanation)
            progressLoading = view.findViewById(R.id.progressLoading)
            llAnswers = view.findViewById(R.id.llAnswers)
            // The row container and the math view both lead to the same handler, because the math
            // view reports taps through its own callback.
            llAnswers.setOnClickListener { onHandlerAnswerClick() }
            mTvContent.setOnWebViewClick(object : MyMathView.OnWebViewClick{
                override fun onClicked() {
                    onHandlerAnswerClick()
                }
            })
        }

        override fun onBind() {
            val answer = (getElement(adapterPosition) as QuizData.AnswerData).answer
            mTvContent.text = answer.content
            mTvAnswerTitle.text = answer.title
            // A blank image URL hides the image; a non-blank explanation image URL shows the
            // explanation image, even though it is loaded only for correct marked answers.
            mAnswerImage.visibility = if (answer.imageUrl.isBlank()) View.GONE else View.VISIBLE
            mImageExplanation.visibility = if (!answer.explanationImageUrl.isBlank()) View.VISIBLE else View.GONE
            ResourceUtil.loadImage(answer.imageUrl, mAnswerImage,progressLoading )
            // The tick or cross and the background are set for marked rows and cleared for the
            // others, since a recycled row may carry another answer's marks. The explanation text
            // and image are filled and expanded only when the marked answer is correct.
            if (answer.isAnswerClick) {
                mImgStatus.visibility = View.VISIBLE
                if (answer.isCorrect) {
                    mImgStatus.setImageResource(R.drawable.ic_tick_green)
                    mRlAnswers.setBackgroundResource(R.drawable.bg_answer_true)
                    mTvTextExplanation.text = answer.explanation
                    ResourceUtil.loadImage(answer.explanationImageUrl,mImageExplanation, progressLoading)
                    mFrExplanation.setExpanded(true)
                } else {
                    mImgStatus.setImageResource(R.drawable.ic_close)
                    mRlAnswers.setBackgroundResource(R.drawable.bg_answer_flase)
                    mFrExplanation.setExpanded(false)
                }
            } else {
                mImgStatus.visibility = View.GONE
                mRlAnswers.background = null
                mFrExplanation.setExpanded(false)
            }
        }

        internal fun onHandlerAnswerClick() {
            // The element is read again at tap time by adapterPosition, so the ids come from the
            // answer now shown in this row.
            val answer = (getElement(adapterPosition) as QuizData.AnswerData).answer
            onAnswerClick(answer.questionId, answer.id)
        }
    }

    fun onAnswerClick(questionId: Int, answerId: Int) {
        // While mIsAnswer is false, each tap shows the dialog and starts a request; once it is
        // true, taps are ignored.
        if (!mIsAnswer) {
            mProgressDialogLoading.show()
            onAnswerQuiz(questionId, answerId)
        }
    }

    /**
     * Marks rows after the server accepted an answer. If the chosen answer is correct, only that
     * row is marked and shows a tick with its explanation. Otherwise the chosen row and every
     * correct row are marked. Example: answers id 5 (correct) and id 7; choosing 7 finds no match
     * in the first loop, so index stays -1, and the second loop marks 7 (cross) and 5 (tick).
     */
    fun refreshViewAnswers(answerId: Int) {
        mIsAnswer = true
        var index = -1
        for (i in elements.indices) {
            val data = elements[i]
            // A match needs the id and the correct flag together, so a wrong choice leaves index
            // at -1 and falls through to the second loop.
            val isCorrect = data is QuizData.AnswerData && data.answer.id == answerId && data.answer.isCorrect
            if (isCorrect) {
                index = i
                break
            }
        }

        if (index >= 0) {
            val quizData = getElement(index)
            if (quizData is QuizData.AnswerData) {
                val answer = quizData.answer
                answer.isAnswerClick = true
            }

            // Only the one changed row is redrawn, which re-runs AnswerHolder.onBind for it.
            notifyItemChanged(index)
        } else {
            for (i in elements.indices) {
                val quizData = elements[i]
                if (quizData is QuizData.AnswerData) {
                    if (quizData.answer.id == answerId) {
                        quizData.answer.isAnswerClick = true
                        notifyItemChanged(i)

                    } else if (quizData.answer.isCorrect) {
                        quizData.answer.isAnswerClick = true
                        notifyItemChanged(i)
                    }
                }
            }
        }
    }

    private fun onAnswerQuiz(questionId: Int, answerId: Int) {
        ApiClient.getInstance().apiService.answerQuestion(QuizController.instance().quizInfo.lastQuizItemId,
                questionId,
                answerId).enqueue(object : ApiCallback<AnswerResponse>() {

            // The response body is not read; a successful call alone is enough to update the rows.
            override fun success(res: AnswerResponse?) {
                updateStatusAnswer(questionId, answerId)
            }

            // On failure only the dialog closes; no row is marked and mIsAnswer stays false, so
            // the player can tap again.
            override fun failure(error: ApiError) {
                mProgressDialogLoading.dismiss()
            }

        })
    }

    private fun updateStatusAnswer(questionId :Int,answerId:Int) {
        // The rows are marked before the listener is called, so the listener runs after the
        // adapter has already changed.
        mProgressDialogLoading.dismiss()
        refreshViewAnswers(answerId)
        mOnAnswersQuestionListener?.onAnswer(questionId, answerId)
    }
}
