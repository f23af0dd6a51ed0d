/*
 * Holds the qualification list loaded from the server and the subjects the user has picked. A
 * fetch posts its result into a LiveData, and once an owner has registered, each non-null value is
 * passed on to the listener. Loaded data therefore reaches the screen only if the listener is set
 * and the observer is registered. The picked subjects live in a private list that the add, remove
 * and lookup methods below read and change.
 */
package uk.co.privazo.privazo.ui.profile.subject

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import uk.co.privazo.privazo.model.objects.Qualification
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.search.IQualification
import uk.co.privazo.privazo.model.search.SearchRepository

class QualificationViewModel : ViewModel() {
    /**
     * qualification list
     */
    val qualifications = MutableLiveData<List<Qualification>>()

    var mSelectSubjectsViewListener: SelectSubjectsViewListener? = null

    /**
     * Subject selected for profile
     */
    private val mSubjectsSelected = ArrayList<Subject>()

    /**
     * Access to server supplier
     */
    private val mIQualification: IQualification = SearchRepository()

    /**
     * response data back
     */
    fun registerQualificationObserve(lifecycleOwner: LifecycleOwner) {
        // The observer is bound to the owner's lifecycle, so it stops receiving once that owner is
        // destroyed, and a null list is dropped rather than forwarded.
        qualifications.observe(lifecycleOwner, Observer {
            it?.let {
                mSelectSubjectsViewListener?.onLoadQualification(it)
            }
        })
    }

    /**
     * fetch from server
     */
    fun fetchQualifications() {
        mIQualification.getQualifications(object : ApiCallback<List<Qualification>>() {
            override fun success(data: List<Qualification>?) {
                // postValue can be called from any thread and the value is delivered on the main
                // thread; only the success path posts anything here.
                qualifications.postValue(data)
            }
        })
    }

    /**
     * getter
     */
    fun getSubjectsSelected(): List<Subject> {
        // This returns the backing list itself, typed as read-only, so a caller holding it sees
        // every later add or remove.
        return mSubjectsSelected
    }

    /**
     * find subject by subject
     */
    fun getSubjectSelected(subject: Subject?): Subject? {
        // Entries match on subject name and qualification, not id, so the entry returned may be a
        // different object from the argument.
        return mSubjectsSelected.firstOrNull {
            it.subject == subject?.subject && subject?.qualification == it.qualification
        }
    }

    /**
     * check the subject item already selected
     */
    fun isSubjectSelected(subject: Subject): Boolean {
        return mSubjectsSelected.any {
            it.subject == subject.subject && it.qualification == subject.qualification
        }
    }

    /**
     * remove the subject from list
     */
    fun removeSubject(subject: Subject?) {
        // Removal matches on id and qualification, unlike the name-based lookups; clearing and
        // refilling keeps the same list instance that getSubjectsSelected hands out.
        val tempData = mSubjectsSelected.filterNot { it.id == subject?.id && subject?.qualification == it.qualification }
        mSubjectsSelected.clear()
        mSubjectsSelected.addAll(tempData)
    }

    /**
     * add the subject item to list
     */
    fun addSubjectSelected(subject: Subject) {
        // For example, a second subject with the same name and qualification but another id is
        // ignored.
        if (!isSubjectSelected(subject)) {
            mSubjectsSelected.add(subject)
        }
    }
}
