/*
 * Base for view models that do not need the Application. It has the same IO-dispatcher scope and
 * the same error and loading LiveData as the Android variant.
 */
package uk.co.privazo.privazo.ui.common.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import uk.co.privazo.privazo.model.retrofit.ApiError

abstract class BaseViewModel : ViewModel(), CoroutineScope by ViewModelScope() {

    //region Variables.Common
    public val mApiErrorLiveData = MutableLiveData<ApiError>()
    public val mOnLoadingLiveData = MutableLiveData<Boolean>()
    //endregion

    //region Life Cycle
    override fun onCleared() {
        super.onCleared()
        try {
            // Only the children are cancelled, and the supervisor job itself stays active, unlike
            // the full cancel in the Android variant.
            coroutineContext.cancelChildren()
        } catch (exception: Exception) {
            Log.e("cancel", exception.message ?: "")
        }
    }
    //endregion

}
