/*
 * Drives the video quiz of the Biology concept (quiz item 6) through taps in Robolectric, then
 * checks both the screen and what the server recorded, using the same API client as the app. Each
 * test signs in through the base class, opens the concept, taps the quiz row and follows to the
 * QuizActivity that starts. The quiz shares its current attempt with the tests through
 * QuizController's lastQuizItemId. Server state is built or read with direct API calls. Offline
 * cases point the server property at a local address and restore it before the test ends. Answer
 * ids 13 and 16 score on questions 1 and 2, while 14 and 17 do not.
 */
package uk.co.privazo.privazo.ui.quiz

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Video
import uk.co.privazo.privazo.model.quiz.lastquiz.LastQuiz
import uk.co.privazo.privazo.model.quiz.newquiz.Quiz
import uk.co.privazo.privazo.model.retrofit.response.AnswerResponse
import uk.co.privazo.privazo.model.quiz.statuslastquiz.StatusLastQuiz
import uk.co.privazo.privazo.model.retrofit.ApiClient
import uk.co.privazo.privazo.model.retrofit.HostInterceptor
import uk.co.privazo.privazo.ui.quiz.presenter.QuizController
import uk.co.privazo.privazo.ui.video.VideoPlayerActivity

/** A video quiz from the concept's Videos tab: the start screen, attempts, answers and results. */
class VideoQuizTest : QuizScreenTest() {

    /**
     * The app's own client, so direct calls see the same server and session as the screens.
     */
    private val api = ApiClient.getInstance().apiService

    /** The Biology concept's quiz row (quiz item 6), tapped: its start screen. */
    private fun openQuiz(): QuizActivity {
        // The concept screen is opened once per test; later calls tap the quiz row on the screen
        // already in main.
        if (!opened) openConcept("A-level Biology", "Biology", "Cell structure")
        tap(main, "Inside a cell Quiz")
        return follow(main, QuizActivity::class.java)
    }

    /** Each answer row's title with the mark it shows: "+" right, "x" wrong, "" none. */
    private fun marks(quiz: QuizActivity): String {
        val rows = quiz.findViewById<RecyclerView>(R.id.recyclerViewQuestion)
        // Only laid-out children with an imgStatus view count as answer rows; other children are
        // left out of the string.
        return (0 until rows.childCount).map { rows.getChildAt(it) }.filter { it.findViewById<View>(R.id.imgStatus) != null }
            .joinToString(" ") { row ->
                val status = row.findViewById<ImageView>(R.id.imgStatus)
                // For example, a ticked A, a visible non-tick icon on B and a hidden icon on C
                // give "A+ Bx C".
                row.findViewById<TextView>(R.id.tvAnswerTitle).text.toString() + when {
                    status.visibility != View.VISIBLE -> ""
                    // Any visible icon not made from the green tick resource reads as "x".
                    shadowOf(status.drawable).createdFromResId == R.drawable.ic_tick_green -> "+"
                    else -> "x"
                }
            }
    }

    @Test
    fun openAVideosQuizAndStartANewAttempt() {
        val quiz = openQuiz()
        assertEquals("Inside a cell", text(quiz, R.id.tvQuizName))
        assertEquals("Questions: 2", text(quiz, R.id.tvNumberQuestion))
        // Continue appears only when an unfinished attempt exists, and this test starts with none.
        assertFalse(texts(quiz).contains("Continue"))
        assertEquals(View.GONE, quiz.findViewById<View>(R.id.tvPassResult).visibility)

        tap(quiz, "Start quiz")
        assertTrue(texts(quiz).containsAll(listOf("Question 1", "A", "B", "C", "Skip", "0/2")))
        // Starting created the attempt on the server: it is the controller's current attempt and
        // is still open.
        val status = call<StatusLastQuiz> { api.checkStatusLastQuiz(6).enqueue(it) }.value!!
        assertEquals(QuizController.instance().quizInfo.lastQuizItemId, status.id)
        assertFalse(status.isFinished)
    }

    @Test
    fun continueAnUnfinishedAttempt() {
        var quiz = openQuiz()
        tap(quiz, "Start quiz")
        tap(quiz, "B")
        // A wrong pick marks itself "x" and also shows the right answer with "+".
        assertEquals("A+ Bx C", marks(quiz))
        assertTrue(texts(quiz).containsAll(listOf("Next", "1/2")))
        // Back with an open attempt closes the screen, and the attempt stays unfinished on the
        // server.
        quiz.onBackPressed()
        assertTrue(quiz.isFinishing)

        quiz = openQuiz()
        assertEquals("Start from the beginning", text(quiz, R.id.tvStartQuiz))
        tap(quiz, "Continue")
        // Continue resumes at the first unanswered question, with the earlier answer still counted
        // in the progress.
        assertTrue(texts(quiz).containsAll(listOf("Question 2", "Skip", "1/2")))
        assertEquals("1/2", text(quiz, R.id.tvProgress))
        assertEquals("A B C", marks(quiz))
    }

    @Test
    fun skipAnswerRightPassTheSkippedQuestionAndSeeTheResult() {
        val quiz = openQuiz()
        tap(quiz, "Start quiz")
        // Skip moves on without counting: progress stays 0/2.
        tap(quiz, "Skip")
        assertTrue(texts(quiz).containsAll(listOf("Question 2", "Skip", "0/2")))
        tap(quiz, "A")
        assertEquals("A+ B C", marks(quiz))
        tap(quiz, "Next")
        // After the last question, Next returns to the skipped one, which now offers Pass instead
        // of Skip.
        assertTrue(texts(quiz).containsAll(listOf("Question 1", "Pass")))
        tap(quiz, "Pass")
        assertEquals("A+ B C", marks(quiz))
        // Passing counts question 1 as done without scoring it: one right of two gives "1/2
        // Correct", 50% and a server score of 1.
        assertEquals("2/2", text(quiz, R.id.tvProgress))
        tap(quiz, "Result")

        assertEquals("1/2 Correct", text(quiz, R.id.tvRatio))
        assertEquals("50%", text(quiz, R.id.tvPercent))
        assertTrue(call<StatusLastQuiz> { api.checkStatusLastQuiz(6).enqueue(it) }.value!!.isFinished)
        assertEquals(1, call<LastQuiz> { api.getQuiz(QuizController.instance().quizInfo.lastQuizItemId).enqueue(it) }.value!!.score)
    }

    /** An attempt at the Biology quiz, finished with [answers] (answer ids in question order). */
    private fun finishedAttempt(vararg answers: Int): Quiz {
        // The attempt is made on the server, outside the screen, so the quiz shows it only when
        // opened afterwards.
        val attempt = call<Quiz> { api.createQuiz(6).enqueue(it) }.value!!
        // Answers pair with questions sorted by id; zip drops any extra on either side.
        attempt.questions.sortedBy { it.id }.zip(answers.toList()).forEach { (question, answer) ->
            call<AnswerResponse> { api.answerQuestion(attempt.id, question.id, answer).enqueue(it) }
        }
        // Returns the attempt as created, not as changed by the answers.
        return attempt
    }

    @Test
    fun seeAResultRewatchTheVideoPartOfAWrongTagThenTakeAnotherQuiz() {
        openConcept("A-level Biology", "Biology", "Cell structure")
        // 13 scores on question 1 and 17 misses question 2, so the attempt is 1/2.
        finishedAttempt(13, 17)
        var quiz = openQuiz()
        tap(quiz, "Past results")
        tap(quiz, "1/2 Correct")
        assertEquals("50%", text(quiz, R.id.tvPercent))
        assertTrue(texts(quiz).containsAll(listOf("nucleus", "mitochondria")))

        // Tapping a tag opens the video player for a result, starting at that tag's part of the
        // video.
        tap(quiz, "mitochondria")
        val player = shadowOf(quiz).nextStartedActivityForResult
        assertEquals(VideoPlayerActivity::class.java.name, player.intent.component?.className)
        assertEquals(5, (player.intent.getSerializableExtra("VIDEO") as Video).id)
        assertEquals(6, player.intent.getIntExtra("START_TAG_ID", 0))
        // An OK result from the player closes the quiz screen.
        shadowOf(quiz).receiveResult(player.intent, Activity.RESULT_OK, null)
        assertTrue(quiz.isFinishing)

        quiz = openQuiz()
        tap(quiz, "Past results")
        tap(quiz, "Latest result")
        assertEquals("1/2 Correct", text(quiz, R.id.tvRatio))
        // Another quiz opens a new, unfinished attempt that becomes the server's last one for item
        // 6.
        tap(quiz, "Take another quiz")
        assertTrue(texts(quiz).containsAll(listOf("Question 1", "Skip", "0/2")))
        val status = call<StatusLastQuiz> { api.checkStatusLastQuiz(6).enqueue(it) }.value!!
        assertEquals(QuizController.instance().quizInfo.lastQuizItemId, status.id)
        assertFalse(status.isFinished)
    }

    @Test
    fun browsePastAttemptsPageByPage() {
        openConcept("A-level Biology", "Biology", "Cell structure")
        // One 0/2 attempt, the oldest, then five 2/2 ones, then an open attempt that the list must
        // not show.
        finishedAttempt(14, 17)
        repeat(5) { finishedAttempt(13, 16) }
        call<Quiz> { api.createQuiz(6).enqueue(it) }
        val quiz = openQuiz()
        tap(quiz, "Past results")
        // Page 0 holds the unfinished attempt (not listed) and four finished; the oldest two come on page 1.
        val end = System.currentTimeMillis() + 20_000
        // Polls for up to 20 seconds until the oldest attempt, from the second page, has loaded.
        while ("0/2 Correct" !in texts(quiz) && System.currentTimeMillis() < end) idle(200)
        assertEquals(5, texts(quiz).count { it == "2/2 Correct" })
        // Six finished attempts are listed in all; the open one is not.
        assertEquals(6, texts(quiz).count { it == "Just now" })
        tap(quiz, "0/2 Correct")
        assertEquals("0%", text(quiz, R.id.tvPercent))
    }

    @Test
    fun harmlessMistakesLeaveTheQuizAsItWas() {
        // Kept so that each offline stretch can restore the real server.
        val online = System.getProperty(HostInterceptor.SERVER_PROPERTY)
        val quiz = openQuiz()
        tap(quiz, "Start quiz")
        // A second answer to an answered question is ignored, here and on the server.
        tap(quiz, "B")
        tap(quiz, "A")
        assertEquals("A+ Bx C", marks(quiz))
        val attempt = QuizController.instance().quizInfo.lastQuizItemId
        // The server holds B (id 14) for question 1 and nothing (0) for question 2, so the later
        // tap on A was not sent.
        assertEquals(listOf(14, 0), call<LastQuiz> { api.getQuiz(attempt).enqueue(it) }.value!!.questions.sortedBy { it.id }.map { it.answerId })

        // Offline, an answer marks nothing, closes its dialog and can be given again.
        tap(quiz, "Next")
        // Calls to this local address fail, which the screen treats as offline.
        System.setProperty(HostInterceptor.SERVER_PROPERTY, "http://127.0.0.1:9")
        tap(quiz, "A")
        assertEquals("A B C", marks(quiz))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Back online, the same answer is taken and marked.
        System.setProperty(HostInterceptor.SERVER_PROPERTY, online)
        tap(quiz, "A")
        assertEquals("A+ B C", marks(quiz))

        // Offline, "Take another quiz" closes its dialog and leaves the past results shown.
        tap(quiz, "Result")
        tap(quiz, "Past results")
        System.setProperty(HostInterceptor.SERVER_PROPERTY, "http://127.0.0.1:9")
        tap(quiz, "Take another quiz")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast())
        assertTrue(texts(quiz).containsAll(listOf("1/2 Correct", "Latest result")))
        System.setProperty(HostInterceptor.SERVER_PROPERTY, online)
        // The failed "Take another quiz" made no new attempt: the server's last attempt is
        // unchanged.
        assertEquals(attempt, call<StatusLastQuiz> { api.checkStatusLastQuiz(6).enqueue(it) }.value!!.id)
    }

    /** Offline, Continue, Start and Take another quiz each close their dialog, say why and leave the screen as it was. */
    @Test
    fun offlineStartContinueOrAnotherQuizSayWhy() {
        val online = System.getProperty(HostInterceptor.SERVER_PROPERTY)
        var quiz = openQuiz()
        tap(quiz, "Start quiz")
        tap(quiz, "B")
        quiz.onBackPressed()
        quiz = openQuiz()
        System.setProperty(HostInterceptor.SERVER_PROPERTY, "http://127.0.0.1:9/")
        // Each button is tried against the same screen, so both must leave it as it was.
        for (button in listOf("Continue", "Start from the beginning")) {
            // Cleared first so that the toast checked is the one this tap raised.
            ShadowToast.reset()
            tap(quiz, button)
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast())
            assertTrue(texts(quiz).containsAll(listOf("Continue", "Start from the beginning")))
        }

        System.setProperty(HostInterceptor.SERVER_PROPERTY, online)
        // Back online, Continue resumes at question 2, and A scores there, giving 1/2.
        tap(quiz, "Continue")
        tap(quiz, "A")
        tap(quiz, "Result")
        System.setProperty(HostInterceptor.SERVER_PROPERTY, "http://127.0.0.1:9/")
        ShadowToast.reset()
        tap(quiz, "Take another quiz")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast())
        assertEquals("1/2 Correct", text(quiz, R.id.tvRatio))
    }

    private companion object {
        /**
         * Compared in full against the latest toast text.
         */
        const val OFFLINE = "The device cannot connect to the internet at the moment, offline mode is activated for viewing offline video"
    }
}
