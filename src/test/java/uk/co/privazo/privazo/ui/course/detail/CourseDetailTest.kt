/*
 * Covers a course's detail screen opened with openCourse: the header figures, the module list with
 * its materials row and concept grid, the weekly and concept-status panels placed in
 * flFragmentChild, the tag search popup, the intro video and PDF viewers, and unlocking a course
 * through payment. watchFactorising ticks off video 1 on the server first, so the progress figures
 * have something to count. Activities the screen starts are caught from the shadow of the main
 * activity and then built by hand with Robolectric to check them.
 */
package uk.co.privazo.privazo.ui.course.detail

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.barteksc.pdfviewer.PDFView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.SimpleExoPlayerView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.concept.ConceptRepository
import uk.co.privazo.privazo.model.objects.CourseInfoData
import uk.co.privazo.privazo.model.objects.Video
import uk.co.privazo.privazo.model.objects.VideoTickOff
import uk.co.privazo.privazo.model.objects.courses.Concept
import uk.co.privazo.privazo.model.subjects.SubjectRepository
import uk.co.privazo.privazo.ui.concept.ConceptDetailFragment
import uk.co.privazo.privazo.ui.course.detail.conceptprogress.ConceptStatusFragment
import uk.co.privazo.privazo.ui.course.detail.weekly.UpdateGoalCourseDialog
import uk.co.privazo.privazo.ui.course.detail.weekly.WeeklyProgressFragment
import uk.co.privazo.privazo.ui.subject.MySubjectsTabTest
import uk.co.privazo.privazo.ui.subscription.SubscriptionPaymentActivity
import uk.co.privazo.privazo.ui.video.VideoIntroductionPlayerActivity
import uk.co.privazo.privazo.ui.video.VideoPlayerActivity
import uk.co.privazo.privazo.widget.ViewHeader

/** A course's detail screen: modules and concepts, progress panels, tag search, videos, PDFs, unlock. */
class CourseDetailTest : MySubjectsTabTest() {

    /**
     * Returns the text as a String so it compares equal to plain strings.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * A screen's title is the tvTitle inside its ViewHeader, not another tvTitle in the view.
     */
    private fun title(view: View) = text(view.findViewById<ViewHeader>(R.id.viewHeader), R.id.tvTitle)

    /** Sam has watched "Factorising", the one video of Quadratics, this week. */
    private fun watchFactorising() = call<VideoTickOff> { ConceptRepository().tickOffVideo(1, it) }

    private fun modules(detail: CourseDetailFragment) = detail.requireView().findViewById<RecyclerView>(R.id.recyclerTopic)

    /** The concept grid of the course's first module. */
    private fun concepts(detail: CourseDetailFragment): RecyclerView {
        val modules = modules(detail)
        // The module list mixes row kinds, so the first row holding a recyclerConcept is used.
        // That grid's row 0 holds a heading, so the concepts sit at rows 1 and 2.
        return (0 until modules.adapter!!.itemCount).firstNotNullOf { modules.row(it).findViewById<RecyclerView>(R.id.recyclerConcept) }
    }

    /**
     * The panel is whichever fragment now sits in flFragmentChild. The !! fails the test if none
     * was added.
     */
    private fun panel(detail: CourseDetailFragment) = detail.childFragmentManager.findFragmentById(R.id.flFragmentChild)!!

    @Test
    fun aCourseShowsItsModulesConceptStatusesAndProgress() {
        signInSaved()
        watchFactorising()
        val detail = openCourse("A-level Maths")
        val view = detail.requireView()
        assertEquals("Maths AQA", text(view, R.id.tvDiscipline))
        assertEquals("Maths", text(view, R.id.tvTitleSubject))
        // With Factorising watched, one of the course's two concepts counts as done, giving 50%.
        assertEquals("50%", text(view, R.id.tvRationConceptDone))
        // 5% is 10 points against the weekly goal of 200, as the weekly panel shows below.
        assertEquals("5%", text(view, R.id.tvWeeklyProgress))
        // llBottom stays hidden for Maths. For the locked Biology course it shows until payment
        // succeeds.
        assertEquals(View.GONE, view.findViewById<View>(R.id.llBottom).visibility)

        val modules = modules(detail)
        assertEquals("Course Introduction", text(modules.row(0), R.id.tvTitleVideo))
        // Pro opens the notes; the summary is Ultimate's.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.llNote, R.id.llSummary).map { modules.row(1).findViewById<View>(it).visibility })
        assertEquals("Pure maths", text(modules.row(2), R.id.tvTitleModule))
        val concepts = concepts(detail)
        assertEquals(listOf("Algebra and calculus", "Quadratics", "Differentiation"), texts(concepts, R.id.tvTitle))
        // Quadratics has its one video done (1/1) and a done background. Differentiation has none
        // of its one video done (0/1) and a not-started background.
        assertEquals(listOf("1/1", "0/1"), (1..2).map { text(concepts.row(it), R.id.tvProgress) })
        assertEquals(listOf(R.drawable.bg_cricle_done, R.drawable.bg_cricle_not_started),
            (1..2).map { shadowOf(concepts.row(it).findViewById<View>(R.id.imgCourse).background).createdFromResId })
        // Neither concept of this course shows a lock.
        assertEquals(listOf(View.GONE, View.GONE), (1..2).map { concepts.row(it).findViewById<View>(R.id.imgLock).visibility })
    }

    @Test
    fun theWeeklyPanelShowsPointsAndANewGoalChangesThem() {
        signInSaved()
        watchFactorising()
        val detail = openCourse("A-level Maths")
        tap(detail.requireView().findViewById(R.id.llProgress))
        val weekly = panel(detail) as WeeklyProgressFragment
        // 10 points of 200 under the starting goal, Ambitious, make 5%.
        assertEquals("10/200", text(weekly.requireView(), R.id.tvExp))
        assertEquals("5%", text(weekly.requireView(), R.id.tvProgress))

        tap(weekly.requireView().findViewById(R.id.imgSetting))
        val dialog = weekly.childFragmentManager.fragments.single() as UpdateGoalCourseDialog
        val goals = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerGoal)
        assertEquals(listOf("Steady", "Ambitious"), texts(goals, R.id.tvTitle))
        // Picking Steady lowers the target to 100. The same 10 points then give 10% in both the
        // panel and the header.
        tap(goals.row(0))
        tap(dialog.requireView().findViewById(R.id.btnSave))
        // Saving with a goal picked closes the dialog.
        assertFalse(dialog.isAdded)
        assertEquals("10/100", text(weekly.requireView(), R.id.tvExp))
        assertEquals("10%", text(weekly.requireView(), R.id.tvProgress))
        assertEquals("10%", text(detail.requireView(), R.id.tvWeeklyProgress))
        // await runs getMySubjects to its end so the saved goal of subject 1 can be read back.
        assertEquals("Steady", await { SubjectRepository().getMySubjects() }.first { it.id == 1 }.goal?.name)

        tap(weekly.requireView().findViewById(R.id.imgCloseProgress))
        assertFalse(weekly.isAdded)
    }

    @Test
    fun theConceptPanelGroupsConceptsByStatusAndOpensOne() {
        signInSaved()
        watchFactorising()
        val detail = openCourse("A-level Maths")
        tap(detail.requireView().findViewById(R.id.llCup))
        val view = (panel(detail) as ConceptStatusFragment).requireView()
        // The two concepts split one done and one not started, so each score reads 1/2.
        assertEquals("1/2", text(view, R.id.tvScoreDone))
        assertEquals("1/2", text(view, R.id.tvScoreNotStarted))
        assertEquals(listOf("Quadratics"), texts(view.findViewById(R.id.recyclerViewDone), R.id.tvTitle))
        val notStarted = view.findViewById<RecyclerView>(R.id.recyclerViewStarted)
        assertEquals(listOf("Differentiation"), texts(notStarted, R.id.tvTitle))

        tap(notStarted.row(0))
        // The tap opens ConceptDetailFragment for Differentiation, whose Concept argument has id
        // 2.
        assertEquals(2, ((top as ConceptDetailFragment).requireArguments().getSerializable("CONCEPT") as Concept).id)
    }

    @Test
    fun searchingTagsListsMatchesOrSaysNoneAndATagOpensItsVideo() {
        signInSaved()
        val detail = openCourse("A-level Maths")
        // The search box sits in module row 2, the "Pure maths" row.
        val search = modules(detail).row(2).findViewById<EditText>(R.id.edtSearch)
        // The shadow application records popup windows, so the latest one can be read after each
        // search.
        val popups = shadowOf(context as Application)
        search.setText("zzz")
        settle()
        val empty = popups.latestPopupWindow
        assertTrue(empty.isShowing)
        // A search with no match shows a popup without a recyclerSearch list.
        assertNull(empty.contentView.findViewById(R.id.recyclerSearch))

        search.setText("factor")
        settle()
        val list = popups.latestPopupWindow
        // A new search closes the earlier popup and shows another one rather than reusing it.
        assertFalse(empty.isShowing)
        assertTrue(list.isShowing)
        val tags = list.contentView.findViewById<RecyclerView>(R.id.recyclerSearch)
        assertEquals(listOf("Factorising"), texts(tags, R.id.tvTitle))
        // The match is the video "Factorising", with its matching tag "factorising" in tvIncludes.
        assertEquals(listOf("factorising"), texts(tags, R.id.tvIncludes))

        tap(tags.row(0))
        val started = shadowOf(main).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, started.component!!.className)
        // The tag starts VideoPlayerActivity with the Video under "VIDEO", here video 1.
        assertEquals(1, (started.getSerializableExtra("VIDEO") as Video).getVideoId())
    }

    @Test
    fun backFromAConceptTheCourseHoldsNoOldViewAndASearchIsHandledOnce() {
        signInSaved()
        val detail = openCourse("A-level Maths")
        val modules = modules(detail).adapter!!
        tap(concepts(detail).row(2))
        // Opening a concept must leave the modules adapter with no registered observers, so the
        // course's old views are not held.
        assertFalse(modules.hasObservers())

        main.onBackPressed()
        settle()
        // After going back, the search box is looked up again in the restored view.
        val search = modules(detail).row(2).findViewById<EditText>(R.id.edtSearch)
        search.setText("factor")
        settle()
        val tags = shadowOf(context as Application).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recyclerSearch)
        var shown = 0
        // Counts onChanged calls on the popup list's adapter. Refining the search to "factoris"
        // must notify it exactly once.
        tags.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { shown++ }
        })
        search.setText("factoris")
        settle()
        assertEquals(1, shown)
    }

    @Test
    fun theCourseIntroductionPlaysThroughThePlayer() {
        signInSaved()
        tap(modules(openCourse("A-level Maths")).row(0))
        val started = shadowOf(main).nextStartedActivity
        // Row 0 is the Course Introduction. Tapping it starts an activity carrying VIDEO_CODE.
        assertEquals("q7intro001", started.getStringExtra("VIDEO_CODE"))

        // Robolectric records the start without running it, so the activity is built from the
        // started intent here.
        val intro = Robolectric.buildActivity(VideoIntroductionPlayerActivity::class.java, started).setup().get()
        settle()
        assertEquals("Course Introduction", title(intro.window.decorView))
        // Once settled, the loading view is gone and the player is ready and set to play.
        assertEquals(View.GONE, intro.findViewById<View>(R.id.progressLoading).visibility)
        val player = intro.findViewById<SimpleExoPlayerView>(R.id.exoPlayerView).player as SimpleExoPlayer
        assertEquals(Player.STATE_READY, player.playbackState)
        assertTrue(player.playWhenReady)
    }

    @Test
    fun theCourseNotesAndSummaryOpenInThePdfViewer() {
        // A different account is signed in here, one whose materials row offers the summary as
        // well as the notes.
        signInSaved("uma@privazo.example")
        val materials = modules(openCourse("A-level Maths")).row(1)
        // Each pair taps one material and expects the PDF screen's header to read "Notes" or
        // "Summary".
        for ((id, header) in listOf(R.id.llNote to "Notes", R.id.llSummary to "Summary")) {
            tap(materials.findViewById(id))
            val pdf = Robolectric.buildActivity(PdfViewCourseActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            settle()
            assertEquals(header, title(pdf.window.decorView))
            assertEquals(View.GONE, pdf.findViewById<View>(R.id.progressLoading).visibility)
            val pages = pdf.findViewById<PDFView>(R.id.pdfView).pageCount
            // The page index reads "1 of N", where N is the PDFView's page count and must be above
            // zero.
            assertTrue(pages > 0)
            assertEquals("1 of $pages", text(pdf.window.decorView, R.id.tvPageIndex))
        }
    }

    @Test
    fun unlockingACourseGoesToPaymentAndItsAnswerOpensTheCourse() {
        signInSaved()
        val detail = openCourse("A-level Biology")
        val bottom = detail.requireView().findViewById<View>(R.id.llBottom)
        assertEquals(View.VISIBLE, bottom.visibility)
        // In Biology the first concept is open and the second shows a lock, while the bottom bar
        // is visible.
        assertEquals(listOf(View.GONE, View.VISIBLE), (1..2).map { concepts(detail).row(it).findViewById<View>(R.id.imgLock).visibility })

        tap(detail.requireView().findViewById(R.id.llUnlockCourse))
        val started = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(SubscriptionPaymentActivity::class.java.name, started.component!!.className)
        val bundle = started.getBundleExtra("BUNDLE_DATA")!!
        assertEquals("TYPE_UNLOCK_COURSE", bundle.getString("EXTRA"))
        // The payment bundle carries course id 2 in its CourseInfoData.
        assertEquals(2, (bundle.getSerializable("EXTRA_COURSE_INFO") as CourseInfoData).courseId)

        // Returning RESULT_OK with the course paid and the subject not subscribed hides the bar
        // and every lock on the same screen, without reopening the course.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK,
            Intent().putExtra("IS_SUBJECT_SUBSCRIBED", false).putExtra("COURSE_PAYEMNTED", true))
        settle()
        assertEquals(View.GONE, bottom.visibility)
        assertEquals(listOf(View.GONE, View.GONE), (1..2).map { concepts(detail).row(it).findViewById<View>(R.id.imgLock).visibility })
    }

    @Test
    fun harmlessMistakesAreTurnedAway() {
        signInSaved()
        val detail = openCourse("A-level Maths")
        // A second tap on the open weekly tab opens no second panel.
        tap(detail.requireView().findViewById(R.id.llProgress))
        tap(detail.requireView().findViewById(R.id.llProgress))
        // Two taps leave one back stack entry, so the second tap adds no panel.
        assertEquals(1, detail.childFragmentManager.backStackEntryCount)

        // Saving with no goal picked asks for one and keeps the dialog and the goal.
        val weekly = panel(detail) as WeeklyProgressFragment
        tap(weekly.requireView().findViewById(R.id.imgSetting))
        val dialog = weekly.childFragmentManager.fragments.single() as UpdateGoalCourseDialog
        // Saving with nothing picked shows text_pick_your_goal as a toast. The dialog stays added
        // and the goal stays "Ambitious".
        tap(dialog.requireView().findViewById(R.id.btnSave))
        assertEquals(context.getString(R.string.text_pick_your_goal), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isAdded)
        assertEquals("Ambitious", await { SubjectRepository().getMySubjects() }.first { it.id == 1 }.goal?.name)
    }
}
