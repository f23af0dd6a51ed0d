/*
 * Loads the courses of one subject and hands them, sorted by number, to a screen listener. When
 * online, a non-null payment id first fetches the purchased courses, which are flagged in the
 * subject's course list; then the user's own course data is fetched and its concepts are merged
 * into that list before it is posted to LiveData. Offline, or when the purchase lookup fails,
 * courses are read from the local repository instead. Results reach coursesViewListener only after
 * registerCoursesObserve has been called with a lifecycle owner.
 */
package uk.co.privazo.privazo.ui.course

import android.app.Application

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import kotlinx.coroutines.launch

import uk.co.privazo.privazo.model.course.CourseLocalRepository
import uk.co.privazo.privazo.model.course.CourseRepository
import uk.co.privazo.privazo.model.course.ICourseRepository
import uk.co.privazo.privazo.model.objects.CoursePaymentResponse
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.objects.courses.Course
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError
import uk.co.privazo.privazo.ui.common.NetworkUtils
import uk.co.privazo.privazo.ui.common.viewmodel.BaseAndroidViewModel

class CoursesViewModel(application: Application) : BaseAndroidViewModel(application) {

    val mCoursesLiveData : MutableLiveData<List<Course>> = MutableLiveData()
    internal val mCourseLocalRepository : CourseLocalRepository
    internal var mICourseRepository : ICourseRepository? = null
    /**
     * Being lateinit, getSubject throws if it is called before setSubject.
     */
    private lateinit var subject : Subject
    fun getSubject() = subject
    fun setSubject(subject: Subject) { this.subject = subject }

    var coursesViewListener: CoursesViewListener? = null

    init {
        mCourseLocalRepository = CourseLocalRepository(application)
        mICourseRepository = CourseRepository()
    }

     fun registerCoursesObserve(lifecycleOwner: LifecycleOwner){
        mCoursesLiveData.observe(lifecycleOwner, Observer {
            // A null list is dropped and nothing reaches the listener; sortedBy returns a new
            // list, so the list held in LiveData keeps its original order.
            val coursesSorted = it?.sortedBy { x -> x.number }
            coursesSorted?.let {
                coursesViewListener?.onCourses(coursesSorted)
            }
        })
     }

    fun getCoursesOfSubject(paymentId : Int?, subjectId:Int){
        if (NetworkUtils.isNetworkConnected(getApplication<Application>())) {
            // A null paymentId skips the purchase lookup and falls through to the run block, so no
            // course is flagged as purchased.
            paymentId?.let { mICourseRepository?.getCoursesPaymented(paymentId,object : ApiCallback<CoursePaymentResponse>() {
                override fun success(response: CoursePaymentResponse?) {
                    val coursesBought = response?.courses
                    mICourseRepository?.getCoursesOfSubject(subjectId, object : ApiCallback<List<Course>>() {
                        override fun success(response: List<Course>?) {
                            // Mark every course that appears in the purchased list
                            coursesBought?.forEach {
                                // Matching is by id and only the first match is flagged; for
                                // example, bought ids [3, 7] against fetched ids [1, 3] flag
                                // course 3 only, and id 7 is ignored.
                                response?.firstOrNull { x->x.id==it.id }?.hasPurchased = true
                            }
                            response?.let { onApplyStatusConcepts(it,  subjectId)}
                        }
                    })
                }

                override fun failure(error: ApiError) {
                    // The local read runs in a coroutine, so the result is delivered with
                    // postValue rather than setValue.
                    launch{
                        mCoursesLiveData.postValue(mCourseLocalRepository.getLocalCoursesBySubjectId(subjectId))
                    }
                }
            }) }
                    ?: run {
                        mICourseRepository?.getCoursesOfSubject(subjectId, object : ApiCallback<List<Course>>() {
                            override fun success(response: List<Course>?) {
                                response?.let { onApplyStatusConcepts(it,  subjectId)}
                            }
                        })
                    }

        }else{
            launch{
                mCoursesLiveData.postValue(mCourseLocalRepository.getLocalCoursesBySubjectId(subjectId))
            }
        }
    }

    /**
     * Every concept of every course in the user's response is passed to each course's
     * updateConcept, and the merged list is posted only when this call succeeds.
     */
    internal fun onApplyStatusConcepts(courses : List<Course>, subjectId: Int){
        mICourseRepository?.getCoursesMeOfSubject(subjectId, object : ApiCallback<List<Course>>(){
            override fun success(response: List<Course>?) {
                response?.forEach {c->
                    c.allConcepts.forEach {
                        courses.forEach { co ->
                            co.updateConcept(it)
                        }
                    }
                }
                mCoursesLiveData.postValue(courses)
            }
        })
    }
}
