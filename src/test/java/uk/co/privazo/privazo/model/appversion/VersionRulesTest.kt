/*
 * Records which VersionHelper.onCheckUpdate callback fires for a local and a server version, and
 * reads AppSetting.isUsingLiveVersion from settings parsed out of JSON. The cases show versions
 * compared part by part as numbers: 3.10.0 counts as newer than 3.8.7. The first part that is
 * newer picks how strong the update prompt is.
 */
package uk.co.privazo.privazo.model.appversion

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import uk.co.privazo.privazo.model.objects.AppSetting

/** The version rules behind the update prompt and the choice of the live settings. */
class VersionRulesTest {

    /**
     * The result stays "none" when no callback runs. The cases show that this happens when the
     * server version is equal to or older than the local one.
     */
    private fun prompt(local: String, server: String): String {
        var result = "none"
        VersionHelper.onCheckUpdate(local, server, object : VersionHelper.OnUpdateListener {
            override fun onUpdateAvailableNormal() { result = "normal" }
            override fun onUpdateAvailableImportant() { result = "important" }
            override fun onUpdateAvailableUrgent() { result = "urgent" }
            override fun onCheckVersionFailed(message: String) { result = "failed" }
        })
        return result
    }

    @Test
    fun updatePromptFollowsTheFirstNewerPart() {
        // A newer first part gives urgent, a newer second part important, and a newer third part
        // normal. In "3.10.0" against "3.8.7", the second parts 10 and 8 are compared as numbers.
        assertEquals("urgent", prompt("3.8.7", "4.0.0"))
        assertEquals("important", prompt("3.8.7", "3.10.0"))
        assertEquals("normal", prompt("3.8.7", "3.8.8"))
        assertEquals("none", prompt("3.8.7", "3.8.7"))
        assertEquals("none", prompt("3.8.7", "2.9.9"))
        // A part that is not a number reports failure instead of any prompt.
        assertEquals("failed", prompt("3.8.7", "3.x"))
    }

    private fun setting(live: String, alpha: String) =
            Gson().fromJson("{\"androidVersion\":\"$live\",\"androidAlphaVersion\":\"$alpha\"}", AppSetting::class.java)

    @Test
    fun liveVersionIsUsedWhenTheAlphaIsOlder() {
        // An older alpha keeps the live version, even when the comparison turns on a multi-digit
        // part (3.10.0 against 3.9.0) or on the first part alone (2.2.2).
        assertTrue(setting("3.8.7", "3.7.9").isUsingLiveVersion)
        assertTrue(setting("3.10.0", "3.9.0").isUsingLiveVersion)
        assertTrue(setting("3.8.7", "2.2.2").isUsingLiveVersion)
        assertFalse(setting("3.8.7", "3.9.0").isUsingLiveVersion)
        // An alpha with fewer parts, "3.8", does not count as older than "3.8.7", so the live
        // version is not used.
        assertFalse(setting("3.8.7", "3.8").isUsingLiveVersion)
    }

    @Test
    fun anAlphaEqualToTheLiveVersionIsLiveAndANewerOneIsNot() {
        assertTrue(setting("3.8.7", "3.8.7").isUsingLiveVersion)
        assertFalse(setting("3.8.7", "4.4.4").isUsingLiveVersion)
    }
}
