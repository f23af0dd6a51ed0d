/*
 * Room converters for the data_course column, turning a Course into Gson JSON and back; null maps
 * to null both ways.
 */
package uk.co.privazo.privazo.model.room

import androidx.room.TypeConverter

import com.google.gson.Gson

import uk.co.privazo.privazo.model.objects.courses.Course

/**
 * A course is stored as its JSON.
 */
class Converters {
    @TypeConverter
    fun fromCourse(course: Course?): String? = course?.let { Gson().toJson(it) }

    @TypeConverter
    fun toCourse(json: String?): Course? = json?.let { Gson().fromJson(it, Course::class.java) }
}
