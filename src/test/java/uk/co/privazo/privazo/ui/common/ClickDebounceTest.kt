/*
 * Checks the click extension and BaseOnClickListener's shared blocking window. The first test
 * moves Robolectric's clock by hand; the second uses a real sleep.
 */
package uk.co.privazo.privazo.ui.common

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import uk.co.privazo.privazo.utils.click
import java.time.Duration

/** Quick repeat taps must not start the same action twice (sign-in buttons, list rows). */
@RunWith(RobolectricTestRunner::class)
class ClickDebounceTest {

    @Test
    fun tapsInsideTheWindowAreDroppedAndRestartIt() {
        val view = View(RuntimeEnvironment.getApplication())
        var runs = 0
        view.click { runs++ }
        // The clock moves 5 s first, so the first tap falls outside any window already running.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))

        view.performClick()
        ShadowSystemClock.advanceBy(Duration.ofMillis(600))
        view.performClick()
        ShadowSystemClock.advanceBy(Duration.ofMillis(600))
        // Taps come 600 ms apart, and each lands inside the window of the one before and restarts
        // it, so only the first runs.
        view.performClick()
        assertEquals(1, runs)

        // A tap 1000 ms after the last one is taken, so the window lasts more than 600 ms and at
        // most 1000 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000))
        view.performClick()
        assertEquals(2, runs)
    }

    @Test
    fun rowClicksShareOneBlockingWindow() {
        // The window is static and shared, so the sleep first lets any earlier window pass. The
        // call right after the first one blocks; passing 0 is expected to let the call through
        // anyway.
        Thread.sleep(600)
        assertFalse(BaseOnClickListener.isBlockingClick())
        assertTrue(BaseOnClickListener.isBlockingClick())
        assertFalse(BaseOnClickListener.isBlockingClick(0))
    }
}
