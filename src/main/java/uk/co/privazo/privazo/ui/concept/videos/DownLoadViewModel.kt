/*
 * Starts a video download by building an intent with the course, video and URL, then passing it to
 * DownloadService's starter, using the application context rather than an Activity.
 */
package uk.co.privazo.privazo.ui.concept.videos

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import uk.co.privazo.privazo.model.download.DownloadService
import uk.co.privazo.privazo.model.objects.CourseInfoData
import uk.co.privazo.privazo.model.objects.Video

class DownLoadViewModel(application: Application) : AndroidViewModel(application) {

    fun downLoadVideo(video: Video, courseDetail: CourseInfoData?, url: String) {
        DownloadService.startDownloadService(getApplication<Application>(), DownloadService.getDownloadIntentService(getApplication<Application>(), courseDetail, video, url))
    }

}
