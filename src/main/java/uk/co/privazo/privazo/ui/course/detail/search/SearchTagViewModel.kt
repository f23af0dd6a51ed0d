/*
 * Asks the subject repository for tags that match a text within a subject and publishes each
 * successful result on searchTagsLiveData for observing screens. mTextSearch is a plain public
 * field that callers can read and set.
 */
package uk.co.privazo.privazo.ui.course.detail.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import uk.co.privazo.privazo.model.objects.SearchTag
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.subjects.ISubjectRepository
import uk.co.privazo.privazo.model.subjects.SubjectRepository

class SearchTagViewModel : ViewModel() {
    private val mSubjectRepository: ISubjectRepository = SubjectRepository()
    val searchTagsLiveData: MutableLiveData<List<SearchTag>> = MutableLiveData()
    var mTextSearch: String = ""

    fun getSearchTags(subjectId: Int, textSearch: String) {
        mSubjectRepository.getTagsSearch(textSearch, subjectId, object : ApiCallback<List<SearchTag>>() {
            override fun success(list: List<SearchTag>?) {
                // postValue may be called from any thread; a null list is posted as it is.
                searchTagsLiveData.postValue(list)
            }
        })
    }
}
