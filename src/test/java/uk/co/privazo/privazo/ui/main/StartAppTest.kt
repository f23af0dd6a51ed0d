package uk.co.privazo.privazo.ui.main

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import java.io.File
import java.io.FileOutputStream
import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.ServerTest
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.retrofit.ApiClient
import uk.co.privazo.privazo.ui.profile.StartControllerActivity

/**
 * The app from its launcher against the stand-in server, as README's start command runs it
 * (`mvn -B test -Dtest=StartAppTest`): each activity that comes to the front is printed and its
 * window saved as a PNG under target/start/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest : ServerTest() {

    @Test
    fun launchLoggedOutFetchesSettingsAndOpensTheStartScreenThenFourTabs() {
        val start = launch("logged-out", Intent(context, SplashActivity::class.java))
        assertEquals(StartControllerActivity::class.java, start.javaClass)
        assertEquals(3, UserUtils.getSettingApp(context)?.minimumCycle)
        assertEquals(UserUtils.getSettingApp(context)?.hostApi, ApiClient.getInstance().apiConfig.hostApi)

        start.findViewById<View>(R.id.btnBrowseSubjects).performClick()
        val main = launch("logged-out", shadowOf(start).nextStartedActivity, 3)
        assertTabs(main, "RootSearchFragment>QualificationFragment", "RequireLoginFragment", "RequireLoginFragment",
            "RequireLoginFragment")
    }

    @Test
    fun launchLoggedInOpensMainWithThreeTabs() {
        val login = signIn()
        UserUtils.saveUser(context, login.user)
        val main = launch("logged-in", Intent(context, SplashActivity::class.java))
        assertTabs(main, "RootMySubjectsFragment>MySubjectsFragment",
            "RootMySubscriptionFragment>MySubscriptionsFragment", "RootMyProfileFragment>ProfileFragment")
        // The first tab lists the user's subjects, which the server gives only with the saved token.
        assertEquals(login.user.subjectBlocks.size, main.findViewById<RecyclerView>(R.id.recyclerMySubjects).adapter?.itemCount)
    }

    @Test
    fun launchWithTheServerDownStillOpensTheStartScreen() {
        server.stop()
        val start = launch("server-down", Intent(context, SplashActivity::class.java))
        assertEquals(StartControllerActivity::class.java, start.javaClass)
        assertNull(UserUtils.getSettingApp(context))
    }

    /** Each page of the main screen as "root>screen it shows" names. */
    private fun assertTabs(main: Activity, vararg pages: String) {
        assertEquals(MainActivity::class.java, main.javaClass)
        val adapter = main.findViewById<ViewPager>(R.id.viewPaperMain).adapter as MainViewPagerAdapter
        assertEquals(pages.toList(), (0 until adapter.count).map { position ->
            val page = adapter.getRegisteredFragment(position)
            (listOf(page) + page.childFragmentManager.fragments.filter { it.javaClass.name.startsWith("uk.co.privazo") })
                .joinToString(">") { it.javaClass.simpleName }
        })
    }

    /**
     * Starts the activity of [intent] and follows each activity it brings to the front; returns
     * the last one, once it has started nothing while no call to the server was open for a second.
     */
    private fun launch(run: String, intent: Intent, number: Int = 1): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        val calls = ApiClient.getInstance().okHttpClient.dispatcher()
        val end = System.currentTimeMillis() + 10_000
        var quiet = System.currentTimeMillis()
        var next: Intent? = null
        while (next == null && System.currentTimeMillis() < minOf(end, quiet + 1_000)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
            if (calls.runningCallsCount() + calls.queuedCallsCount() > 0) quiet = System.currentTimeMillis()
            next = shadowOf(activity).nextStartedActivity
        }
        save(activity, File("target/start/$run/$number-${type.simpleName}.png"))
        return if (next == null) activity else launch(run, next, number + 1)
    }

    private fun save(activity: Activity, file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile!!.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${activity.javaClass.simpleName}: $file")
    }
}
