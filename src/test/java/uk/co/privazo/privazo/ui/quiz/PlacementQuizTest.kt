/*
 * Runs a concept's placement quiz as a user reaches it, from the intro screen through skipping,
 * quitting, restarting and finishing. start() taps Start on the intro, checks that QuizActivity
 * was started for a result, and builds it from the same intent. returnResult then hands the
 * finished quiz's result code and data to MainActivity's onActivityResult by hand, so the intro
 * screen reacts as it would on a device. quadraticsDone reads the server's course list to show
 * whether the concept has been marked done there.
 */
package uk.co.privazo.privazo.ui.quiz

import android.content.Intent

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.SimpleExoPlayerView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.course.CourseRepository
import uk.co.privazo.privazo.model.objects.courses.Concept
import uk.co.privazo.privazo.model.objects.courses.Course
import uk.co.privazo.privazo.model.retrofit.HostInterceptor
import uk.co.privazo.privazo.ui.concept.ConceptDetailFragment
import uk.co.privazo.privazo.ui.quiz.presenter.QuizController

/** The placement quiz of a concept, from its intro screen to the result codes the intro screen reads. */
class PlacementQuizTest : QuizScreenTest() {

    /**
     * The fragment currently shown in the main screen's root frame.
     */
    private fun screen() = main.getCurrentChildFragmentManager().findFragmentById(R.id.frameLayoutRoot)

    /**
     * single() throws unless subject 1 has exactly one course and that course has exactly one
     * concept titled Quadratics.
     */
    private fun quadraticsDone() = call<List<Course>?> { CourseRepository().getCoursesMeOfSubject(1, it) }
        .value!!.single().allConcepts.single { it.title == "Quadratics" }.isDoneReplacement

    /** Taps Start on the intro screen: the quiz it starts for a result, and the request code. */
    private fun start(): Pair<QuizActivity, Int> {
        tap(main, "Start quiz")
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(QuizActivity::class.java.name, request.intent.component?.className)
        return Robolectric.buildActivity(QuizActivity::class.java, request.intent).setup().get().also { idle() } to request.requestCode
    }

    /**
     * As the system does once [quiz] has finished: its result reaches the screen that asked with [requestCode]
     * (by code: Robolectric keys results by the intent, which the restarted quiz reuses).
     */
    private fun returnResult(quiz: QuizActivity, requestCode: Int) {
        // Only a finished quiz has a result to hand back.
        assertTrue(quiz.isFinishing)
        ReflectionHelpers.callInstanceMethod<Unit>(main, "onActivityResult", from(Int::class.java, requestCode),
            from(Int::class.java, shadowOf(quiz).resultCode), from(Intent::class.java, shadowOf(quiz).resultIntent))
        idle()
    }

    /** Back from the concept leads to the course; the concept opens its intro again. */
    private fun backToTheIntro() {
        main.onBackPressed()
        idle()
        tap(main, "Quadratics")
        assertTrue(screen() is StartPlacementFragment)
    }

    @Test
    fun introSkipQuitRestartAndFinishMarkTheConceptDone() {
        openConcept("A-level Maths", "Maths", "Quadratics")
        assertTrue(screen() is StartPlacementFragment)
        assertFalse(quadraticsDone())
        assertEquals("Diagnostic quiz: Quadratics", text(main, R.id.tvTitlePlacement))
        // The intro video's player must be ready to play.
        val intro = main.findViewById<SimpleExoPlayerView>(R.id.exoPlayerView).player as SimpleExoPlayer
        assertEquals(Player.STATE_READY, intro.playbackState)
        // Skip leaves the intro for the concept detail screen.
        tap(main, "Skip")
        assertTrue(screen() is ConceptDetailFragment)
        backToTheIntro()

        var (quiz, request) = start()
        assertTrue(texts(quiz).toString(), texts(quiz).containsAll(listOf("Diagnostic quiz: Quadratics", "Question 1", "Restart", "Quit", "0/1")))
        tap(quiz, "Quit")
        returnResult(quiz, request)
        assertTrue(screen() is ConceptDetailFragment)
        backToTheIntro()

        start().let { quiz = it.first; request = it.second }
        // The attempt id before the restart. A restart must start a new attempt, as checked below.
        val first = QuizController.instance().quizInfo.lastQuizItemId
        tap(quiz, "Restart")
        assertTrue(quiz.isFinishing)
        val again = shadowOf(quiz).nextStartedActivity
        // The new screen answers the intro screen's request in place of the one it replaces.
        assertTrue(again.flags and Intent.FLAG_ACTIVITY_FORWARD_RESULT != 0)
        // The new screen is built from the restart intent, keeping the original request code for
        // the result.
        quiz = Robolectric.buildActivity(QuizActivity::class.java, again).setup().get().also { idle() }
        assertTrue(first != QuizController.instance().quizInfo.lastQuizItemId)
        assertTrue(texts(quiz).containsAll(listOf("Diagnostic quiz: Quadratics", "0/1")))
        tap(quiz, "A")
        tap(quiz, "Result")
        assertEquals("1/1 Correct", text(quiz, R.id.tvRatio))
        tap(quiz, "Start")
        // The result code that the finished quiz reports back to the intro screen.
        assertEquals(697, shadowOf(quiz).resultCode)
        returnResult(quiz, request)
        // Both the concept held in the shown fragment's arguments and the server's copy must now
        // be marked done.
        assertTrue((screen()!!.requireArguments().getSerializable("CONCEPT") as Concept).isDoneReplacement)
        assertTrue(quadraticsDone())
    }

    @Test
    fun aRestartThatFailsLeavesTheAttemptToAnswer() {
        openConcept("A-level Maths", "Maths", "Quadratics")
        val (quiz, _) = start()
        val online = System.getProperty(HostInterceptor.SERVER_PROPERTY)
        // Points requests at an address where the test server cannot be reached, so the restart
        // fails.
        System.setProperty(HostInterceptor.SERVER_PROPERTY, "http://127.0.0.1:9/")
        tap(quiz, "Restart")
        // After a failed restart the quiz stays open.
        assertFalse(quiz.isFinishing)
        System.setProperty(HostInterceptor.SERVER_PROPERTY, online)
        // The original attempt can still be answered once the host is restored.
        tap(quiz, "A")
        tap(quiz, "Result")
        assertEquals("1/1 Correct", text(quiz, R.id.tvRatio))
    }
}
