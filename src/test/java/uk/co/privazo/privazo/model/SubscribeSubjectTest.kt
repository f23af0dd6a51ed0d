/*
 * Parses small JSON fixtures with Gson and checks two model rules. First, mergeSubscribeSubject
 * gives each subject the order of its block's tier and marks it subscribed. Second, a Resource
 * uses its ResourceMap to find which numbered field holds the question URL and which holds the
 * solution URL.
 */
package uk.co.privazo.privazo.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.junit.Assert.assertEquals
import org.junit.Test

import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.objects.exampack.Resource
import uk.co.privazo.privazo.model.objects.subcriptions.PackageSubscription
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectBlockNew

/** Rules the subject list and the exam pack rest on. */
class SubscribeSubjectTest {

    /**
     * The reified T inside an anonymous TypeToken keeps the full generic type, e.g. List<Subject>.
     * Without it, Gson would not know the element class to build.
     */
    private inline fun <reified T> json(text: String): T = Gson().fromJson(text, object : TypeToken<T>() {}.type)

    @Test
    fun eachSubjectTakesTheOrderOfItsBlocksTier() {
        val subjects: List<Subject> = json("[{\"id\":1},{\"id\":2},{\"id\":3}]")
        // Subject 1 has a block on tier 5, subject 2 a block on tier 9, and subject 3 no block at
        // all. Only tier 5 appears in the tier list, with order 3.
        val blocks: List<SubjectBlockNew> = json("[{\"id\":1,\"UserSubject\":{\"tier_id\":5}},{\"id\":2,\"UserSubject\":{\"tier_id\":9}}]")
        val tiers: List<PackageSubscription> = json("[{\"tier_id\":5,\"Tier\":{\"id\":5,\"order\":3}}]")

        mergeSubscribeSubject(subjects, blocks, tiers)

        // Subject 1 takes order 3 from tier 5. Subject 2's tier 9 has no entry, so it ends up like
        // subject 3, which has no block: order 1 and not subscribed.
        assertEquals(listOf(3, 1, 1), subjects.map { it.subscribeOrder })
        assertEquals(listOf(true, false, false), subjects.map { it.hasSubscribed })
    }

    @Test
    fun aResourceFindsEachSlotByItsRoleIncludingTheSeventh() {
        // field_7 is mapped to the question role. Reading questionUrl as "q.png" shows the lookup
        // reaches a seventh field through the map.
        val resource: Resource = json("{\"field_7\":\"q.png\",\"field_8\":\"s.png\",\"ResourceMap\":{\"field_7\":\"question_desktop_url\",\"field_8\":\"solution_desktop_url\"}}")

        assertEquals("q.png", resource.questionUrl)
        assertEquals("s.png", resource.solutionUrl)
    }
}
