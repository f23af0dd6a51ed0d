package uk.co.privazo.privazo.ui.course.detail

import android.app.Application

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import uk.co.privazo.privazo.model.course.CourseRepository
import uk.co.privazo.privazo.model.course.ICourseRepository
import uk.co.privazo.privazo.model.objects.Material
import uk.co.privazo.privazo.model.objects.courses.Course
import uk.co.privazo.privazo.model.objects.courses.IntroVideo
import uk.co.privazo.privazo.model.objects.courses.NoteSummary
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError
import uk.co.privazo.privazo.ui.common.NetworkUtils
import uk.co.privazo.privazo.ui.common.viewmodel.BaseAndroidViewModel

class CourseDetailViewModel(application: Application) : BaseAndroidViewModel(application) {

    private val mICourseRepository: ICourseRepository = CourseRepository()
    val mCourseDetailLiveData: MutableLiveData<Course> = MutableLiveData()
    private val mCourseMaterialsLiveData: MutableLiveData<List<Material>> = MutableLiveData()
    var courseViewListener: CourseViewListener? = null
    /**
     * Each course emission starts the materials load. The loaded list arrives through the second
     * observer and is then merged into the modules.
     */
    fun registerCoursesDetailObserve(lifecycleOwner: LifecycleOwner) {
        mCourseDetailLiveData.observe(lifecycleOwner, Observer {
            // Sort module according to ascending order
            it?.apply {
                // Replaces the modules on the emitted course with a copy sorted by number.
                modules = this.modules?.sortedBy { module ->
                    module.number
                }
            }
            it?.let {
                courseViewListener?.onNewCourseLoaded(it)
            }
            // When got course information then if network is ok, then need to Execute a call to get material for first time
            if (NetworkUtils.isNetworkConnected(getApplication<Application>())) {
                // A null course still makes a request, using id 0.
                val courseId = it?.id ?: 0
                getCourseMaterials(courseId)
            } else {
                // Without network, merge the materials already held by the course
                onMergedMaterial(it?.materials)
            }
        })

        mCourseMaterialsLiveData.observe(lifecycleOwner, Observer { materials ->
            // Merge materials once they are loaded
            onMergedMaterial(materials)
        })
    }

    /**
     * Sets each material's paid flag from the course. It then puts one NoteSummary, built from the
     * first note and first cheat sheet, at the top of the module list.
     */
    private fun onMergedMaterial(materials: List<Material>?) {
        val course = mCourseDetailLiveData.value
        // Mark each material with the course purchase state
        val materialNotePaymentedList = materials?.also {
            // The material objects are changed in place. A missing course or purchase flag marks
            // them unpaid.
            it.forEach { material ->
                material.setPaymented(course?.hasPurchased ?: false)
            }
        }
        // Add all material notes here, will merged to module list
        val noteSummary = NoteSummary().apply {
            noteMaterial = materialNotePaymentedList?.firstOrNull {
                it.type == "note"
            }
            summaryMaterial = materialNotePaymentedList?.firstOrNull {
                it.type == "cheat sheet"
            }
        }
        // Add NoteSummary object to the list of modules
        course?.getModule()?.let { modules ->
            if (noteSummary.isHaveMaterial) {
                // If module firstItem have IntroVideo then dont add Material Notes to First Item
                if (modules.isNotEmpty() && modules.first() is IntroVideo) {
                    // An intro video stays the first module, and the summary goes right after it.
                    modules.add(1, noteSummary)
                } else {
                    modules.add(0, noteSummary)
                }
            }
            // The listener is called even when no summary was added.
            courseViewListener?.onModulesLoaded(modules)
        }

    }

    private fun getCourseMaterials(courseId: Int) {
        // Loading stays true until success or failure posts false.
        mOnLoadingLiveData.postValue(true)
        mICourseRepository.getCourseMaterials(courseId, object : ApiCallback<List<Material>>() {
            override fun success(materials: List<Material>?) {
                mCourseMaterialsLiveData.postValue(materials)
                mOnLoadingLiveData.postValue(false)
                // Keeps the list on the course so a later failure can fall back to it.
                mCourseDetailLiveData.value?.materials = materials
            }

            // Falls back to the materials already on the course and merges them directly,
            // bypassing the materials LiveData.
            override fun failure(error: ApiError) {
                mOnLoadingLiveData.postValue(false)
                val materials = mCourseDetailLiveData.value?.materials
                onMergedMaterial(materials)
            }
        })
    }
}
