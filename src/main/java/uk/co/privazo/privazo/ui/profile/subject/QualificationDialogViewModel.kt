/*
 * Holds the qualification list for the picker dialog: getQualifications asks SearchRepository and
 * posts the answer into qualifications for its observers.
 */
package uk.co.privazo.privazo.ui.profile.subject

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import uk.co.privazo.privazo.model.objects.Qualification
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.search.IQualification
import uk.co.privazo.privazo.model.search.SearchRepository

/**
 * The qualifications the picker dialog lists. getQualifications() fetches them into
 * qualifications.
 */
class QualificationDialogViewModel : ViewModel() {

    val qualifications = MutableLiveData<List<Qualification>>()

    private val mIQualification: IQualification = SearchRepository()

    fun getQualifications() {
        mIQualification.getQualifications(object : ApiCallback<List<Qualification>>() {
            override fun success(data: List<Qualification>?) {
                // postValue lets this callback run off the main thread; a null answer is posted as
                // null.
                qualifications.postValue(data)
            }
        })
    }
}
