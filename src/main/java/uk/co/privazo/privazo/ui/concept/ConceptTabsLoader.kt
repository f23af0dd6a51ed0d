/*
 * Builds the concept screen's tab pager from four requests that run at the same time: materials,
 * exam pack, revision resources and resource status. All four are started before any is awaited,
 * so they overlap. Unless a step throws, the Videos tab is added first. The exam pack, revision
 * guide and summary tabs follow in that order, each only when its data qualifies. The adapter is
 * then notified, the tab strip's visibility is set from the tab count, the style is applied and
 * the progress bar is hidden.
 */
package uk.co.privazo.privazo.ui.concept

import android.view.View
import android.widget.ProgressBar
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.ui.common.applyStatus
import uk.co.privazo.privazo.ui.common.getCheatSheetMaterial
import uk.co.privazo.privazo.ui.common.getMaterialAccess
import uk.co.privazo.privazo.ui.concept.notes_summary.PdfViewConceptFragment
import uk.co.privazo.privazo.ui.concept.notes_summary.PdfViewFragment
import uk.co.privazo.privazo.ui.concept.videos.VideosFragment
import uk.co.privazo.privazo.ui.exampack.ExampackFragment

/**
 * Handles initializing and updating the tabs (Videos, Exam Pack, Revision Guide, Summary).
 */
class ConceptTabsLoader(
    private val fragment: ConceptDetailFragment
) {

    /**
     * As an extension on CoroutineScope, each async starts in the caller's scope, and each await
     * suspends until that result is ready or rethrows its failure into the catch below.
     */
    suspend fun CoroutineScope.load() {
        try {
            val subject = fragment.mCourseInfoViewModel?.subject
            // A concept with no id uses 0, and that same 0 is passed to every load.
            val conceptId = fragment.mConceptViewModel.mConcept.conceptId ?: 0
            // The user id is 0 when the fragment has no context or no user is returned.
            val userId = fragment.context?.let { UserUtils.getUser(it)?.id ?: 0 } ?: 0

            val materialsAsync = async { loadMaterials(conceptId) }
            val examPackAsync = async { loadExamPack(subject, conceptId) }
            val revisionAsync = async { loadRevision(subject, conceptId) }
            // The status result is awaited only when an exam pack is returned, but the request
            // runs either way.
            val resourcesStatusAsync = async { loadResourcesStatus(conceptId) }

            val materials = materialsAsync.await().getMaterialAccess()
            val examPack = examPackAsync.await()
            if (examPack != null) {
                // Status is applied before the availability check below, so the exam pack tab sees
                // the updated pack.
                examPack.applyStatus(userId, resourcesStatusAsync.await())
            }
            val revisionPdfs = revisionAsync.await()

            fragment.mConceptPagerAdapter.addFragment(
                VideosFragment.newInstance(fragment.mConceptViewModel.mConcept),
                ConceptPagerAdapter.TabType.VIDEO
            )
            examPack?.let {
                // The order is 0 when there is no course info or subject, and that value is used
                // for both the check and the new fragment.
                val subscribeOrder = fragment.mCourseInfoViewModel?.subject?.subscribeOrder ?: 0
                if (it.isExamPackAvailable(subscribeOrder)) {
                    fragment.mConceptPagerAdapter.addFragment(
                        ExampackFragment.newInstance(it, subscribeOrder),
                        ConceptPagerAdapter.TabType.EXAM_PACK
                    )
                }
            }
            revisionPdfs?.let {
                if (it.isHaveRevision()) {
                    fragment.mConceptPagerAdapter.addFragment(
                        PdfViewFragment.newInstance(it.getRevisionPdfUrl()),
                        ConceptPagerAdapter.TabType.REVISION_GUIDE
                    )
                }
            }
            materials.getCheatSheetMaterial()?.let {
                fragment.mConceptPagerAdapter.addFragment(
                    PdfViewConceptFragment.newInstance(it),
                    ConceptPagerAdapter.TabType.SUMMARY
                )
            }

            // Notifying once, after every add, lets the pager pick up all new tabs together.
            fragment.mConceptPagerAdapter.notifyDataSetChanged()
            // For example, a count of 1 (Videos alone) hides the tab strip, while 2 or more shows
            // it.
            fragment.requireView().findViewById<TabLayout>(R.id.tabMaterial).visibility =
                if (fragment.mConceptPagerAdapter.count == 1) View.GONE else View.VISIBLE

            // Styling is skipped when the fragment has no context.
            fragment.context?.let { ctx ->
                fragment.mConceptPagerAdapter.applyStyleChange(
                    ctx, fragment.requireView().findViewById(R.id.tabMaterial)
                )
            }

            // This is reached only if nothing above throws. On an exception the catch hides the
            // progress bar, if the view is still there.
            fragment.requireView().findViewById<ProgressBar>(R.id.progressBarLoading).visibility = View.GONE
        } catch (_: Exception) {
            // A failed load adds no more tabs.
            fragment.view?.findViewById<ProgressBar>(R.id.progressBarLoading)?.visibility = View.GONE
        }
    }

    // Each load falls back to an empty or null result. The exam pack and the revision pack of a
    // concept are asked for by the subject's id.
    private suspend fun loadMaterials(conceptId: Int) = fragment.mConceptViewModel.getConceptMaterials(conceptId)

    private suspend fun loadExamPack(subject: Subject?, conceptId: Int) =
        fragment.mConceptViewModel.getExamPackResources(conceptId, subject?.id ?: 0)

    private suspend fun loadRevision(subject: Subject?, conceptId: Int) =
        fragment.mConceptViewModel.getRevisionResources(conceptId, subject?.id ?: 0)

    private suspend fun loadResourcesStatus(conceptId: Int) = fragment.mConceptViewModel.getResourcesStatus(conceptId)
}
