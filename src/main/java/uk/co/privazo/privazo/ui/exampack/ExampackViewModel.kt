/*
 * Sends a new status for one exam pack resource to the materials repository.
 */
package uk.co.privazo.privazo.ui.exampack

import uk.co.privazo.privazo.model.course.IMaterialsRepository
import uk.co.privazo.privazo.model.objects.exampack.StatusUpdate
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError
import uk.co.privazo.privazo.ui.common.viewmodel.BaseViewModel

class ExampackViewModel(private val mIMaterialsRepository: IMaterialsRepository) : BaseViewModel() {

    fun updateExampackResourceStatus(resourceId: Int, status: String) {
        // The status string is wrapped in a StatusUpdate and sent with the resource id through an
        // ApiCallback typed to Void, which carries no response body.
        val statusUpdate = StatusUpdate(status)
        mIMaterialsRepository.updateResourceStatus(resourceId, statusUpdate, object : ApiCallback<Void>() {
            override fun success(v: Void?) {
            }

            override fun failure(e: ApiError?) {
            }
        })
    }
}
