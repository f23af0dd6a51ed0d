/*
 * Shows past quiz attempts in a RecyclerView. The adapter owns its own list of results, and
 * addMoreItem appends to it. Each holder looks up its result by its current position, writes the
 * score over the quiz's questionsPerQuiz, and builds an elapsed-time label from updatedAt. Taps
 * are reported to OnItemPassResultListener by position.
 */
package uk.co.privazo.privazo.ui.quiz.adpapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.quiz.passresult.QuizResult
import uk.co.privazo.privazo.ui.common.BaseViewHolder
import uk.co.privazo.privazo.ui.quiz.presenter.QuizController
import uk.co.privazo.privazo.ui.quiz.presenter.QuizUtils

/**
 * Past attempts at the current quiz: the score and how long ago each was taken. A tap reports the
 * row's position.
 */
class PassResultAdapter(
    private val context: Context?,
    items: List<QuizResult>?,
    private val listener: OnItemPassResultListener
) : RecyclerView.Adapter<PassResultAdapter.PassResultHolder>() {

    /**
     * A copy, so later changes to the caller's list do not reach the adapter; a null list starts
     * it empty.
     */
    private val mItems = ArrayList<QuizResult>(items ?: emptyList())

    fun addMoreItem(items: List<QuizResult>) {
        val start = mItems.size
        mItems.addAll(items)
        // Only the new rows are announced: with 5 rows and 3 added, rows 5 to 7 are inserted.
        notifyItemRangeInserted(start, items.size)
    }

    fun getItem(position: Int): QuizResult? = mItems.getOrNull(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PassResultHolder {
        val view = LayoutInflater.from(context ?: parent.context).inflate(R.layout.item_pass_result, parent, false)
        return PassResultHolder(view)
    }

    override fun onBindViewHolder(holder: PassResultHolder, position: Int) {
        holder.onBind()
    }

    override fun getItemCount() = mItems.size

    inner class PassResultHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mTvScoreDone: TextView = itemView.findViewById(R.id.tvScoreDone)
        private val mTvTimePass: TextView = itemView.findViewById(R.id.tvTimePass)

        override fun onBind() {
            // adapterPosition can be -1; getOrNull then returns null and the row is left
            // unchanged.
            val quizResult = getItem(adapterPosition) ?: return
            // The total comes from the quiz in QuizController, not from the result: a score of 7
            // with 10 questions per quiz reads 7/10 Correct.
            mTvScoreDone.text = String.format(Locale.US, "%s/%s Correct",
                quizResult.score, QuizController.instance().quizInfo.questionsPerQuiz)
            val date = try {
                // updatedAt is read as UTC; a null, blank or unparseable value leaves date null.
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                    .apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(quizResult.updatedAt ?: "")
            } catch (e: Exception) {
                null
            }
            val passTime = date?.let { QuizUtils.getTitlePassTime(it).trim() } ?: ""
            // With no date the label is empty; a date whose elapsed label is empty shows Just now.
            mTvTimePass.text = if (date == null) "" else if (passTime.isEmpty()) "Just now" else "$passTime ago"
        }

        override fun onItemClick(view: View) {
            listener.onItemPassResultClick(adapterPosition)
        }
    }

    interface OnItemPassResultListener {
        fun onItemPassResultClick(position: Int)
    }
}
