/*
 * Maps a video row in video_table and its Gson fields, and tracks its download. Progress compares
 * downloaded with totalSize, and the stored path counts only while its file exists. The done,
 * in-progress and waiting flags all follow from these values plus the click flag.
 */
package uk.co.privazo.privazo.model.objects

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import uk.co.privazo.privazo.model.download.DirectoryHelper
import uk.co.privazo.privazo.utils.TimeUtils

@Entity(tableName = "video_table")
class Video : BaseVideoItem(), Serializable {

    var number: Int = 0
    var title: String? = ""
    var status: String? = null
    @PrimaryKey
    private var id: Int? = -1
    fun getVideoId(): Int? {
        return id
    }

    fun setId(id: Int?) {
        this.id = id
    }

    /**
     * The raw id, like getVideoId.
     */
    val rawId: Int? get() = id

    /**
     * Reports 0 when no id is set.
     */
    override fun getId() = id ?: 0

    @SerializedName("quiz_id")
    var quizId: Int? = null
    var conceptId: Int? = -1
    var isPaymented = false
    var href: String? = null
    private var downloadClicked = false

    var duration = 0
    var access: String? = null

    var downloaded = 0
    fun getDurationTitle(): String {
        return TimeUtils.getTileDurationFromSeconds(duration.toLong())
    }

    @ColumnInfo(name = "size")
    var totalSize = 0
    // Only reports the path while the file is still on disk
    var destinationPathVideo = ""
    get() {
        return if (DirectoryHelper.isFileExist(field)) field else ""
    }

    val isDownloadDone: Boolean
        get() = totalSize == downloaded && downloaded > 0 && destinationPathVideo.isNotBlank()

    val percentDownloaded: Float
        get() {
            // Avoids dividing by a zero size before any size is known.
            if (totalSize == 0) return 0f
            // For example, 50 of 200 gives 25f, and a finished download reports exactly 100f.
            return if (isDownloadDone) 100f else downloaded.toFloat() / totalSize * 100
        }

    val isOnDownloading: Boolean
        get() = !isDownloadDone && percentDownloaded > 0

    /**
     * True after a click while no bytes have arrived yet.
     */
    val isShowLoadingDownload: Boolean
        get() = percentDownloaded <= 0 && downloadClicked

    fun getDownloadClicked(): Boolean {
        return downloadClicked
    }

    fun setDownloadClicked(downloadClicked: Boolean) {
        this.downloadClicked = downloadClicked
    }

    fun canClickDownload() = !downloadClicked && !isDownloadDone
    var urlDownload: String? = ""
    @Ignore
    var displayName: String = ""
    /**
     * With a positive quizId, e.g. 3, and displayName "Algebra", this gives "Algebra Quiz", using
     * the title instead when displayName is blank. Otherwise it is just the title, or empty when
     * the title is null.
     */
    val name: String
        get() {
            return if ((quizId ?: 0) > 0)
                if (displayName.isNotBlank())
                    "$displayName Quiz"
                else
                    "$title Quiz"
            else (title ?: "")
        }
}
