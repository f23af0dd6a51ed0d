/*
 * Maps a subject row in subject_table and its Gson fields, deriving display and subscription state
 * from the stored columns. The title is built from qualification and subject, subscription is read
 * from the order column, and getSubscriptionSubject copies identifying fields into a
 * SubscriptionSubject.
 */
package uk.co.privazo.privazo.model.objects

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Locale

import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionSubject
import uk.co.privazo.privazo.ui.common.ResourceUtil

@Entity(tableName = "subject_table")
class Subject: BaseUser(), Serializable {
    @PrimaryKey
    var id: Int = 0
    var qualification: String = ""
    var subject: String = ""
    var examboard: String = ""
    @ColumnInfo(name = "created")
    var createdAt: String? = null
    @ColumnInfo(name = "updated")
    var updatedAt: String? = null
    /**
     * Holds the badge file name and reads as its URL. A null badge is passed to
     * ResourceUtil.getImageUrl as an empty name under "subject-badges".
     */
    var badge: String? = null
        get() = ResourceUtil.getImageUrl("subject-badges", field ?: "")

    @SerializedName("quiz_id")
    @ColumnInfo(name = "quiz_id")
    var quizId: Int? = null

    /**
     * Always computed as qualification, a space, then subject, so "GCSE" and "Maths" give "GCSE
     * Maths"; any assigned value is discarded.
     */
    var title: String
        get() = String.format(Locale.US, "%s %s", qualification, subject)
        set(title) {}

    @ColumnInfo(name = "is_selected")
    var isSelected: Boolean = false

    @ColumnInfo(name = "order")
    var subscribeOrder: Int = 1
    /**
     * True once subscribeOrder is 2 or more, so the default of 1 reads as not subscribed.
     */
    val isSubscribed: Boolean
        get() = subscribeOrder >= 2

    /**
     * Ignored by Room, so this flag is not stored in the table.
     */
    @Ignore
    var hasSubscribed = false

    open val subjectId: Int
        get() = id

    @SerializedName("university_id")
    @ColumnInfo(name = "university_id")
    var universityId: Int? = null

    @Ignore
    var goal: Goal? = null

    /**
     * Only id, subject and examboard are carried over.
     */
    fun getSubscriptionSubject(): SubscriptionSubject {
        val subscriptionSubject = SubscriptionSubject()
        subscriptionSubject.id = this.id
        subscriptionSubject.name = this.subject ?: ""
        subscriptionSubject.examboardSubject = this.examboard ?: ""
        return subscriptionSubject
    }
}
