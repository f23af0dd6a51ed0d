package uk.co.privazo.privazo.model.objects.courses

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A course the user bought or downloaded from, kept on the device with the whole course as JSON.
 */
@Entity(tableName = "bought_course_table")
class BoughtCourse {
    /**
     * The course's id, so that saving a course again replaces its row.
     */
    @PrimaryKey
    var id: Int = 0

    @ColumnInfo(name = "data_course")
    var course: Course? = null
        set(value) {
            field = value
            id = value?.id ?: 0
        }

    @ColumnInfo(name = "user_id")
    var userId: Int? = null
}
