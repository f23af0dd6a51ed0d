/*
 * Stores and queries the current user's bought courses through the inherited dataDao. Subject
 * lookups suspend, load every bought course for the user and filter in memory; inserts and sync
 * are queued on the diskIO executor and return before the work runs.
 */
package uk.co.privazo.privazo.model.course

import android.app.Application

import uk.co.privazo.privazo.model.objects.CoursePaymented
import uk.co.privazo.privazo.model.objects.courses.BoughtCourse
import uk.co.privazo.privazo.model.objects.courses.Course
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.repository.BaseLocalRepository
import uk.co.privazo.privazo.model.retrofit.ApiCallback

class CourseLocalRepository(application: Application) : BaseLocalRepository(application) {

    /**
     * Keeps bought courses whose course has this subjectBlockId, then unwraps them; entries with a
     * null course are dropped.
     */
    suspend fun getLocalCoursesBySubjectId(subjectId : Int) : List<Course>{
        val user = UserUtils.getUser(application)
        val boughCourses = this.dataDao.getBoughtCourses(user?.id)
        return boughCourses.filter { it.course?.subjectBlockId == subjectId }.asSequence().map { it.course }.filterNotNull().toList()
    }

    /**
     * A course is kept when its subjectBlockId equals any listed id: for [3, 5], a course in block
     * 5 stays and one in block 4 is dropped.
     */
    suspend fun getLocalCoursesBySubjectIds(subjectIds : List<Int>) : List<Course>{
        val user = UserUtils.getUser(application)
        val boughCourses = this.dataDao.getBoughtCourses(user?.id)
        return boughCourses.filter { course ->
            subjectIds.any { it == course.course?.subjectBlockId }
        }.asSequence().map { it.course }.filterNotNull().toList()
    }

    /**
     * Tags the course with the current user's id, or null when UserUtils returns no user, before
     * inserting it.
     */
    fun insertCourse(course: Course) {
        appExecutors.diskIO.execute {
            val boughtCourse = BoughtCourse()
            boughtCourse.course = course
            val user = UserUtils.getUser(application)
            boughtCourse.userId = user?.id
            dataDao.insertBoughtCourse(boughtCourse)
        }
    }


    /**
     * Remote ids are mapped on the caller's thread, while success(true) is delivered from the
     * diskIO thread.
     */
    fun onSyncCourses(userId: Int, coursesRemote: List<CoursePaymented>, apiCallback: ApiCallback<in Boolean>) {
        val coursesRemoteIds = coursesRemote.map { it.id }
        appExecutors.diskIO.execute {
            val courseLocalIds = dataDao.getBoughtCourses(userId)
            // Locally bought courses that are no longer present remotely; not acted upon yet
            val coursesDeleted = courseLocalIds.map {it.id}.minus(coursesRemoteIds)
            apiCallback.success(true)
        }
    }
}
