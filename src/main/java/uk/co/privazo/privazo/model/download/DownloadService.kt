/*
 * Runs one video download per intent through the system DownloadManager and polls its progress
 * every two seconds. On success it saves the video and, when supplied, its course and subject to
 * local repositories. Callers build the intent with getDownloadIntentService and pass it to
 * startDownloadService. onHandleIntent reads the extras, onStartDownload enqueues a request built
 * by getRequestDownLoad, and onHandlerDownloadId starts a Timer whose task reports progress by
 * local broadcast through onSendBroadCastProgress. The repositories are created in onCreate and
 * used from the timer thread, which keeps running after onHandleIntent returns.
 */
package uk.co.privazo.privazo.model.download

import android.app.DownloadManager
import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.util.Timer
import java.util.TimerTask

import uk.co.privazo.privazo.model.concept.VideoLocalRepository
import uk.co.privazo.privazo.model.course.CourseLocalRepository
import uk.co.privazo.privazo.model.objects.CourseInfoData
import uk.co.privazo.privazo.model.objects.Video
import uk.co.privazo.privazo.model.retrofit.HostInterceptor
import uk.co.privazo.privazo.model.subjects.SubjectLocalRepository
import uk.co.privazo.privazo.utils.LogUtils

class DownloadService : IntentService("DownloadService") {

    /**
     * Set in onCreate; the ?. calls in the timer task skip saving while one is null.
     */
    private var mVideoLocalRepository: VideoLocalRepository? = null
    private var mCourseLocalRepository: CourseLocalRepository? = null
    private var mSubjectLocalRepository: SubjectLocalRepository? = null

    override fun onCreate() {
        super.onCreate()
        mVideoLocalRepository = VideoLocalRepository(application)
        mCourseLocalRepository = CourseLocalRepository(application)
        mSubjectLocalRepository = SubjectLocalRepository(application)
    }

    /**
     * IntentService runs this on its worker thread, one intent at a time; a null intent is
     * ignored.
     */
    override fun onHandleIntent(intent: Intent?) {
        intent?.let {
            val url = intent.getStringExtra("DOWNLOAD_PATH")
            val video = intent.getSerializableExtra("VIDEO") as Video
            val data = intent.getSerializableExtra("SUBJECT_DOWNLOAD") as CourseInfoData?
            // VIDEO and the URL are required: a missing VIDEO throws on the cast, and a missing URL
            // throws NullPointerException. Without SUBJECT_DOWNLOAD no course or subject is saved.
            url?.let { onStartDownload(video, data, it,  video.title ?: "") } ?: run { throw NullPointerException() }
        }
    }

    //start download
    private fun onStartDownload(video: Video, data: CourseInfoData?, url: String, title: String) {
        val request = getRequestDownLoad(url, title)
        val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // enqueue returns at once with the id that every later poll filters on.
        val downloadId = manager.enqueue(request)
        onHandlerDownloadId(downloadId, video, data, url)
    }

    //handler download
    private fun onHandlerDownloadId(downloadID: Long, video: Video, data: CourseInfoData?, url: String) {
        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Bytes reported in the last progress broadcast, touched only from the Timer's single
        // thread.
        var latestTotal = 0
        val timer = Timer()
        // First run is immediate, then every 2000 ms on the Timer's own thread until one of the
        // cancel calls below.
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                try {
                    val query = DownloadManager.Query()
                    val cursor = downloadManager.query(query.setFilterById(downloadID))
                    // An empty result, for example when the download no longer exists in
                    // DownloadManager, stops polling.
                    if (cursor != null && cursor.moveToFirst()) {
                        // Both sizes are long columns (the host's DownloadManager serves them only as long).
                        val downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)).toInt()
                        val totalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)).toInt()
                        val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))

                        // Pending and paused statuses match no branch, so polling simply
                        // continues.
                        when(status) {
                            DownloadManager.STATUS_SUCCESSFUL -> {
                                // The local URI's path part is the on-disk location stored with
                                // the video and sent in the final broadcast.
                                val path = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)))
                                val destinationPath = path.path ?: ""
                                //save video into database
                                mVideoLocalRepository?.run {
                                    video.downloaded = downloaded
                                    video.totalSize = totalSize
                                    video.destinationPathVideo = destinationPath
                                    video.setDownloadClicked(true)
                                    saveVideo(video)
                                }
                                //save data into database
                                data?.let { data ->
                                    val subject = data.subjectData
                                    // The course takes the subject's subscribeOrder, falling back
                                    // to 1 when there is no subject.
                                    val course = data.courseData?.apply {
                                        subscribeOrder = subject?.subscribeOrder ?: 1
                                    }
                                    // The course and subject are saved only when both are present.
                                    course?.let { courseData ->
                                        subject?.let { subjectData ->
                                            mCourseLocalRepository?.insertCourse(courseData)
                                            mSubjectLocalRepository?.saveSubject(subjectData)
                                        }
                                    }
                                }
                                // Sends totalSize as both downloaded and total, so receivers see a
                                // full download along with the local path.
                                onSendBroadCastProgress(video, url, destinationPath, totalSize, totalSize)
                                // Cancelling from inside run lets this run finish but schedules no
                                // more.
                                timer.cancel()
                            }
                            DownloadManager.STATUS_RUNNING -> {
                                // Example: totalSize 1000 and latestTotal 120. At 135 bytes the
                                // gap is 13.5 − 12.0 = 1.5, so a broadcast is sent and latestTotal
                                // becomes 135. At 129 bytes the gap is 0.9 and nothing is sent.
                                val percent = getPercentDownloaded(downloaded, totalSize)
                                val latestPercent = getPercentDownloaded(latestTotal, totalSize)
                                // Check if percent downloaded changed at least 1%.  Update progress
                                if (percent - latestPercent >= 1) {
                                    onSendBroadCastProgress(video, url, "", downloaded, totalSize)
                                    latestTotal = downloaded
                                }
                            }
                            // Failure stops polling without a broadcast or any database save.
                            DownloadManager.STATUS_FAILED -> {
                                timer.cancel()
                            }
                        }

                    } else {
                        timer.cancel()
                    }
                    // Each poll's cursor is closed, whatever the status.
                    cursor?.close()
                } catch (e: Exception) {
                    // Any exception thrown in a poll ends polling; it is only logged.
                    timer.cancel()
                    LogUtils.e(e.message ?: "")
                }
            }
        }, 0, 2000)
    }

    private fun onSendBroadCastProgress(video: Video, url: String, destinationPath: String, downloaded: Int, totalSize: Int) {
        val broadcast = Intent().apply { action = "ACTION_DOWNLOADING" }
        // Changes the same Video object the timer task holds, so these fields stay set on it for
        // later polls.
        video.apply {
            this.downloaded = downloaded
            this.totalSize = totalSize
            this.urlDownload = url
            this.destinationPathVideo = destinationPath
        }
        broadcast.putExtra("ACTION_DOWNLOADING", video)
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast)
    }

    private fun getRequestDownLoad(url: String, title: String): DownloadManager.Request {
        // The URL goes through HostInterceptor.redirect before parsing, so the request may target
        // a different address than the one broadcast.
        val uri = Uri.parse(HostInterceptor.redirect(url))
        val request = DownloadManager.Request(uri)
        request.run {
            // Both mobile and Wi-Fi networks are allowed.
            setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
            // The system notification shows while running and stays after completion.
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setTitle("PrivaZo")
            setDescription(title)
            setVisibleInDownloadsUi(true)
            // Saves under the app's external Downloads folder with the fixed file name
            // "PrivaZo" for every video.
            setDestinationInExternalFilesDir(applicationContext, Environment.DIRECTORY_DOWNLOADS, "PrivaZo")
        }
        return request
    }

    private fun getPercentDownloaded(bytesDownloaded: Int, sizeOfFileToDownload: Int): Double {
        // Gives a percentage as a Double; for example, 250 of 1000 bytes gives 25.0.
        return (bytesDownloaded.toDouble() / sizeOfFileToDownload) * 100
    }

    /** Companion object to start service download  */
    companion object {

        fun startDownloadService(context: Context, intent: Intent) {
            // Each call queues one intent, which leads to one onHandleIntent run.
            context.startService(intent)
        }

        fun getDownloadIntentService(
            context: Context,
            data: CourseInfoData?,
            video: Video,
            url: String
        ): Intent {
            // These keys must match those read in onHandleIntent; a null data is read back as null
            // there.
            return Intent(context, DownloadService::class.java)
                .putExtra("DOWNLOAD_PATH", url)
                .putExtra("VIDEO", video)
                .putExtra("SUBJECT_DOWNLOAD", data)
        }
    }
}
