/*
 * Holds LiveData for qualifications and subjects and fills it from SearchRepository through
 * ApiCallback success callbacks. Callers invoke getQualifications or getSubjects and observe
 * mQualifications or mSubjects. postValue lets a result be published from whichever thread runs
 * the callback.
 */
package uk.co.privazo.privazo.ui.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import uk.co.privazo.privazo.model.objects.Qualification
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.search.IQualification
import uk.co.privazo.privazo.model.search.ISubjectRepository
import uk.co.privazo.privazo.model.search.SearchRepository

class SearchViewModel : ViewModel() {

    // Variables
    val mQualifications: MutableLiveData<List<Qualification>> = MutableLiveData()
    val mSubjects: MutableLiveData<List<Subject>> = MutableLiveData()

    private val mIQualification: IQualification = SearchRepository()
    /**
     * A second, separate SearchRepository instance handles subject lookups.
     */
    private val mISubjectRepository: ISubjectRepository = SearchRepository()


    fun getQualifications() {
        mIQualification.getQualifications(object : ApiCallback<List<Qualification>>() {
            override fun success(data: List<Qualification>?) {
                mQualifications.postValue(data)
            }
        })
    }


    fun getSubjects(qualificationName: String) {
        mISubjectRepository.getSubjects(qualificationName, object : ApiCallback<List<Qualification>>() {
            override fun success(data: List<Qualification>?) {
                // Only the first qualification whose name exactly equals the requested one is
                // used; if none matches or data is null, null is posted to observers.
                val qualification = data?.firstOrNull { it.qualification == qualificationName }
                mSubjects.postValue(qualification?.subjects)
            }
        })
    }

}
