/*
 * Covers offline videos in two tests. The first drives DownloadService alone, under a
 * DownloadManager shadow that records every cursor query returns; it sets the request to pending,
 * then failed, and checks that every cursor is closed. The second goes through the UI. The test
 * stands in for the download itself: it fetches the file from the server, writes it to the
 * request's destination, and sets size, progress and status on the shadow request. It then checks
 * the row, the Room copies, offline play with the server stopped, and deletion.
 */
package uk.co.privazo.privazo.ui.concept

import android.Manifest
import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.database.Cursor
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.karumi.dexter.DexterActivity

import java.io.File
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.concept.VideoLocalRepository
import uk.co.privazo.privazo.model.course.CourseLocalRepository
import uk.co.privazo.privazo.model.download.DownloadService
import uk.co.privazo.privazo.model.objects.Video
import uk.co.privazo.privazo.model.subjects.SubjectLocalRepository
import uk.co.privazo.privazo.ui.video.VideoPlayerActivity

/**
 * A video kept for offline use: the storage permission, the video's file address from the server,
 * DownloadService with the system's DownloadManager (Robolectric's, which the test plays by
 * fetching the file from the server), progress on the row, the Room copies; then played with the
 * server gone, and deleted.
 */
class DownloadTest : ConceptScreenTest() {

    /**
     * ServerTest's context is cast to the Application, to reach shadowOf(app) and the system
     * services.
     */
    private val app get() = context as Application

    /**
     * Waits at most 10 s, turning the main looper for 100 ms between checks.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle(100)
        }
    }

    /** Robolectric's DownloadManager, keeping each cursor it hands out. */
    @Implements(DownloadManager::class)
    class CursorsKept : ShadowDownloadManager() {
        /**
         * Calls Robolectric's query first, then records the cursor it returns, so the test can
         * later check whether it was closed.
         */
        @Implementation
        override fun query(query: DownloadManager.Query): Cursor = super.query(query).also { cursors.add(it) }

        companion object {
            /**
             * CopyOnWriteArrayList lets cursors be added while the test reads the size. The list
             * is static and never cleared.
             */
            val cursors = CopyOnWriteArrayList<Cursor>()
        }
    }

    @Test
    @Config(shadows = [CursorsKept::class])
    fun eachLookAtADownloadWaitingItsTurnIsClosed() {
        val video = Video().apply { setId(5); title = "The cell" }
        // The intent is built without an activity (null), for video 5 and a file URL on the test
        // server.
        val intent = DownloadService.getDownloadIntentService(app, null, video, server.url() + "embed-ssl/medias/b1cell0003.mp4")
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1)
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        waitUntil { downloads.requestCount == 1 }
        val request = shadowOf(downloads.getRequest(0))
        // While the request is pending, the service keeps querying; the test waits for at least
        // three queries.
        request.status = DownloadManager.STATUS_PENDING
        waitUntil { CursorsKept.cursors.size >= 3 }
        request.status = DownloadManager.STATUS_FAILED
        // After the status turns to failed, the test waits for one more query, plus 500 ms, so the
        // service can react before every cursor is checked.
        val polls = CursorsKept.cursors.size
        waitUntil { CursorsKept.cursors.size > polls }
        idle(500)
        assertTrue(CursorsKept.cursors.all { it.isClosed })
    }

    @Test
    fun aDownloadedVideoPlaysOfflineAndCanBeDeleted() {
        signInAndStart()
        // The permission is granted beforehand, so the permission activity started by the tap
        // reports it granted once set up.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val concept = openConcept("A-level Biology", "Biology", "Cell structure")
        val videos = videosTab(concept)

        row(videos, "The cell").findViewById<View>(R.id.frameDownload).performClick()
        Robolectric.buildActivity(DexterActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        idle()
        // Robolectric only records the service the app asked to start, so the test builds and
        // starts it by hand.
        val service = shadowOf(app).nextStartedService
        Robolectric.buildService(DownloadService::class.java, service).create().startCommand(0, 1)

        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        waitUntil { downloads.requestCount == 1 }
        val request = shadowOf(downloads.getRequest(0))
        val bytes = URL(request.uri.toString()).readBytes()
        // The URI is checked with startsWith, so any suffix after the file path still passes.
        assertTrue(request.uri.toString().startsWith(server.url() + "embed-ssl/medias/b1cell0003.mp4"))
        val file = File(request.destination.path!!)
        file.parentFile!!.mkdirs()
        file.writeBytes(bytes)
        request.totalSize = bytes.size.toLong()
        // Half the bytes with status RUNNING should show the row's progress bar. Full size with
        // SUCCESSFUL should mark the download icon activated.
        request.bytesSoFar = bytes.size / 2L
        request.status = DownloadManager.STATUS_RUNNING
        waitUntil { row(videos, "The cell").findViewById<View>(R.id.progressDownLoading).visibility == View.VISIBLE }
        request.bytesSoFar = bytes.size.toLong()
        request.status = DownloadManager.STATUS_SUCCESSFUL
        waitUntil { row(videos, "The cell").findViewById<ImageView>(R.id.imgDownload).isActivated }

        // The Room copy points at the written file and belongs to concept 3. The subject's course
        // and subject 3 itself are stored too.
        val saved = await { VideoLocalRepository(app).getLocalVideos() }.single { it.getVideoId() == 5 }
        assertEquals(file.path, saved.destinationPathVideo)
        assertEquals(3, saved.conceptId)
        assertEquals(listOf("A-level Biology"), await { CourseLocalRepository(app).getLocalCoursesBySubjectId(3) }.map { it.title })
        assertTrue(await { SubjectLocalRepository(app).getLocalSubjects() }!!.any { it.id == 3 })

        // Offline, the list comes from Room and the video plays from its file.
        server.stop()
        // With the server stopped, the refreshed list still comes back, and the row still shows
        // the video as downloaded.
        pullToRefresh(videos)
        assertTrue(row(videos, "The cell").findViewById<ImageView>(R.id.imgDownload).isActivated)
        tap("The cell", videos.requireView())
        // The main screen starts the player for a result; the test builds it from that intent.
        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent)
            .setup().get()
        idle()
        val exo = player.findViewById<SimpleExoPlayerView>(R.id.exoPlayerView).player as SimpleExoPlayer
        // STATE_READY with the server stopped means the player was prepared from the file on disk.
        assertEquals(Player.STATE_READY, exo.playbackState)
        assertTrue(exo.playWhenReady)

        // On a downloaded row, the same button asks for confirmation before deleting.
        row(videos, "The cell").findViewById<View>(R.id.frameDownload).performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(context.getString(R.string.delete_video_message), confirm.findViewById<TextView>(android.R.id.message)!!.text)
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(file.exists())
        assertFalse(row(videos, "The cell").findViewById<ImageView>(R.id.imgDownload).isActivated)
        // Deleting removes the file but keeps the Room row, with its path set to an empty string.
        assertEquals("", await { VideoLocalRepository(app).getLocalVideos() }.single { it.getVideoId() == 5 }.destinationPathVideo)
    }
}
