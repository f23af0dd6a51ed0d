package uk.co.privazo.privazo.build

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import uk.co.privazo.privazo.R

/** Ids that the code writes as numbers keep the names the first commit's R$id gave them. */
@RunWith(RobolectricTestRunner::class)
class PinnedIdTest {

    @Test
    fun literalIdsResolveToTheirNames() {
        val resources = RuntimeEnvironment.getApplication().resources
        // QualificationSpinnerAdapter finds its label by 2131362669.
        assertEquals("txtDropDownLabel", resources.getResourceEntryName(2131362669))
        assertEquals(2131362669, R.id.txtDropDownLabel)
        assertEquals("frContent", resources.getResourceEntryName(2131362140))
    }
}
