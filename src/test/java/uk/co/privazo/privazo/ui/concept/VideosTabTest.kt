/*
 * Tests the Videos tab of a concept screen: the rows it lists, the confirm dialog and its lasting
 * opt-out when a video is ticked off, and paid videos that send the student to
 * SubscriptionPaymentActivity. rows turns each laid-out row into one line of its texts plus [x] or
 * [ ] for its CheckBox. statuses reads a concept's video statuses straight from ConceptRepository,
 * so each UI step can be checked against what the server then holds. Each test signs in and opens
 * a concept first. The last test also marks an exam card twice to see the mark withdrawn.
 */
package uk.co.privazo.privazo.ui.concept

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.concept.ConceptRepository
import uk.co.privazo.privazo.model.course.CourseRepository
import uk.co.privazo.privazo.model.objects.CourseInfoData
import uk.co.privazo.privazo.model.objects.Topic
import uk.co.privazo.privazo.model.objects.exampack.ResourceStatus
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.ui.concept.videos.TickOffVideoConfirmDialog
import uk.co.privazo.privazo.ui.concept.videos.VideosFragment
import uk.co.privazo.privazo.ui.exampack.ExampackFragment
import uk.co.privazo.privazo.ui.subscription.SubscriptionPaymentActivity

/** The Videos tab: its rows, ticking videos off, and paid videos behind payment. */
class VideosTabTest : ConceptScreenTest() {

    /** Each row as the student reads it: its texts, then [x] or [ ] for its tick box. */
    private fun rows(videos: VideosFragment): List<String> {
        // Only rows the RecyclerView has laid out are read.
        val list = videos.requireView().findViewById<RecyclerView>(R.id.recyclerVideos)
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            val texts = mutableListOf<String>()
            // The lambda returns false for every view, so find is used here only to visit the
            // row's views. It collects each non-empty TextView that is not a CheckBox, in the
            // order visited; a CheckBox is itself a TextView and would otherwise add its label.
            find(row) { if (it is TextView && it !is CheckBox && it.text.isNotEmpty()) texts.add(it.text.toString()); false }
            // A row without a CheckBox, such as the diagnostic quiz row, gets no [x] or [ ] mark.
            val tick = find(row) { it is CheckBox } as CheckBox?
            (texts + listOfNotNull(tick?.let { if (it.isChecked) "[x]" else "[ ]" })).joinToString(" ")
        }
    }

    private fun tick(videos: VideosFragment, title: String) {
        // performClick runs the box's own click handling. idle then lets a dialog appear or a
        // server call go out before the caller checks.
        row(videos, title).findViewById<CheckBox>(R.id.cbTickVideo).performClick()
        idle()
    }

    /**
     * Flattens every topic's videos into one list of statuses, in topic order, for the concept id
     * as given.
     */
    private fun statuses(conceptId: Int) =
        call<List<Topic>> { ConceptRepository().getTopicsByConceptId(conceptId, it) }.value!!.flatMap { it.getVideos() }.map { it.status }

    @Test
    fun theListLeadsWithThePlacementQuizThenVideosAndQuizzes() {
        signInAndStart()
        val videos = videosTab(openConcept("A-level Maths", "Maths", "Quadratics"))
        // The placement quiz row leads. After it come a video with its duration and a quiz, both
        // unticked.
        assertEquals(listOf("Take the diagnostic quiz", "Factorising 02:00 [ ]", "Solving quadratics Quiz [ ]"), rows(videos))

        // Offline, a pull to refresh shows what Room holds for the concept: nothing was downloaded.
        server.stop()
        pullToRefresh(videos)
        assertEquals(listOf("Take the diagnostic quiz"), rows(videos))
    }

    @Test
    fun tickingOffAsksFirstUntilTheStudentSaysNotTo() {
        signInAndStart()
        val videos = videosTab(openConcept("A-level Maths", "Maths", "Quadratics"))

        tick(videos, "Factorising")
        // single fails unless exactly one confirm dialog is attached to the tab's child fragments.
        var dialog = videos.childFragmentManager.fragments.filterIsInstance<TickOffVideoConfirmDialog>().single()
        tap("Cancel", dialog.requireView())
        // Cancel leaves the box unticked and the server unchanged: both videos of concept 1 stay
        // not_started.
        assertEquals("Factorising 02:00 [ ]", rows(videos)[1])
        assertEquals(listOf("not_started", "not_started"), statuses(1))

        tick(videos, "Factorising")
        dialog = videos.childFragmentManager.fragments.filterIsInstance<TickOffVideoConfirmDialog>().single()
        // Ticking cbShowDialog before confirming turns the dialog off for later ticks, as the
        // isShowDialogTickOff check below shows.
        dialog.requireView().findViewById<CheckBox>(R.id.cbShowDialog).performClick()
        tap("Tick off", dialog.requireView())
        assertEquals("Factorising 02:00 [x]", rows(videos)[1])
        // Only the first video of concept 1 becomes done.
        assertEquals(listOf("done", "not_started"), statuses(1))
        assertEquals(false, UserUtils.isShowDialogTickOff(context))

        back()
        // In another concept the tick now takes effect at once. No dialog is added, the row shows
        // ticked, and concept 2's first video is done on the server.
        val derivatives = videosTab(openConcept("Differentiation"))
        tick(derivatives, "Gradients")
        assertTrue(derivatives.childFragmentManager.fragments.none { it is TickOffVideoConfirmDialog })
        assertEquals("Gradients 01:30 [x]", rows(derivatives)[0])
        assertEquals(listOf("done", "not_started"), statuses(2))
    }

    @Test
    fun aPaidVideoOfAFreeSubjectAsksForPayment() {
        signInAndStart()
        val videos = videosTab(openConcept("A-level Biology", "Biology", "Transport in cells"))
        // The paid video's row is drawn at half alpha before any tap.
        assertEquals(0.5f, row(videos, "Diffusion and osmosis").alpha)

        tap("Diffusion and osmosis", videos.requireView())
        // The tab starts the payment screen for a result. Its BUNDLE_DATA bundle names the unlock
        // kind and carries the course's CourseInfoData.
        val payment = shadowOf(main).nextStartedActivityForResult
        assertEquals(SubscriptionPaymentActivity::class.java.name, payment.intent.component!!.className)
        val bundle = payment.intent.getBundleExtra("BUNDLE_DATA")!!
        assertEquals("TYPE_UNLOCK_COURSE", bundle.getString("EXTRA"))
        assertEquals("A-level Biology", (bundle.getSerializable("EXTRA_COURSE_INFO") as CourseInfoData).courseTitle)

        // The student leaves the payment screen without paying: the video still asks.
        shadowOf(main).receiveResult(payment.intent, Activity.RESULT_CANCELED, null)
        // idle lets the cancelled result be handled before the video is tapped again, which starts
        // payment once more.
        idle()
        tap("Diffusion and osmosis", videos.requireView())
        assertEquals(SubscriptionPaymentActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun harmlessMistakesAreRefusedOrUndone() {
        signInAndStart()
        // The dialog is turned off first, so tick() takes effect without a confirm step in this
        // test.
        UserUtils.setShowDialogTickOff(context, false)
        val quadratics = openConcept("A-level Maths", "Maths", "Quadratics")
        val videos = videosTab(quadratics)
        // A ticked-off video can't be unticked.
        tick(videos, "Factorising")
        // Once ticked, the box stops taking clicks, and the server shows the video done.
        assertEquals(false, row(videos, "Factorising").findViewById<CheckBox>(R.id.cbTickVideo).isClickable)
        assertEquals(listOf("done", "not_started"), statuses(1))

        // An exam question marked by mistake can be unmarked: the server keeps no mark.
        tap("Exam pack", quadratics.requireView())
        val pack = quadratics.childFragmentManager.fragments.filterIsInstance<ExampackFragment>().single().requireView()
        // card() searches again on each call, taking the parent of the "Question 1" text, so each
        // tap and check uses the card as it is then.
        fun card() = text("Question 1", pack).parent as View
        tap("Got it", card())
        // The second tap on Got it unticks it. The server's status for resource 1 is then compared
        // with an empty string.
        tap("Got it", card())
        assertEquals(false, card().findViewById<CheckBox>(R.id.cbGotit).isChecked)
        val userId = UserUtils.getUser(context)!!.id!!
        assertEquals("", call<List<ResourceStatus?>?> { CourseRepository().getResourceStatus(1, it) }.value!!
            .filterNotNull().single { it.id == 1 }.getStatus(userId))

        // A paid video of a free subject can be neither ticked nor downloaded.
        back()
        // After three back() calls, the Biology concept is opened by its course, subject and
        // concept names.
        back()
        back()
        val transport = videosTab(openConcept("A-level Biology", "Biology", "Transport in cells"))
        val paid = row(transport, "Diffusion and osmosis")
        // The paid row's tick box takes no clicks and its download frame is disabled.
        assertEquals(false, paid.findViewById<CheckBox>(R.id.cbTickVideo).isClickable)
        assertEquals(false, paid.findViewById<View>(R.id.frameDownload).isEnabled)
    }
}
