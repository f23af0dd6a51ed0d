package uk.co.privazo.privazo.ui.course.detail.conceptprogress

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import uk.co.privazo.privazo.model.objects.courses.Concept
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

                // One callback per status: done, progress and not started first (empty when no
                // concept has it), then any other status. The size passed is the total across all
                // statuses. Concepts without a status count as not started.
                val conceptHashMap = concepts?.let { all ->
                    listOf("done", "progress", "not_started").associateWith { emptyList<Concept>() } +
                        all.groupBy { it.status ?: "not_started" }
                }

                if (conceptHashMap != null) {
                    for ((key, value) in conceptHashMap) {
                        conceptStatusViewListener?.onConcepts(
                            key,
                            value,
                            allConceptsSize
                        )
                    }
                }
            }
        })
    }


}
