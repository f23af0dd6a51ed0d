package uk.co.privazo.privazo.ui.course.detail.conceptprogress

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import uk.co.privazo.privazo.model.objects.courses.Course

class ConceptStatusViewModel : ViewModel() {

    val mCourseLiveData = MutableLiveData<Course>()
    var conceptStatusViewListener: ConceptStatusViewListener? = null

    fun registerConceptObserve(lifecycleOwner: LifecycleOwner) {
        mCourseLiveData.observe(lifecycleOwner, object : Observer<Course?> {
            // A null course or concept list produces no callbacks.
            override fun onChanged(course: Course?) {
                val concepts = course?.allConcepts
                val allConceptsSize = concepts?.size ?: 0

                // One callback per distinct status, in the order each status first appears. The
                // size passed is the total across all statuses.
                val conceptHashMap = concepts?.groupBy { it.status }

                if (conceptHashMap != null) {
                    for ((key, value) in conceptHashMap) {
                        // Concepts without a status count as not started
                        conceptStatusViewListener?.onConcepts(
                            key ?: "not_started",
                            value,
                            allConceptsSize
                        )
                    }
                }
            }
        })
    }


}
