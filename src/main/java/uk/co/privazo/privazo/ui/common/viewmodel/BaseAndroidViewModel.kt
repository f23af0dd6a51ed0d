/*
 * Base for view models that need the Application. Each coroutine it starts runs in its own scope
 * on the IO dispatcher, under a supervisor job.
 */
package uk.co.privazo.privazo.ui.common.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import uk.co.privazo.privazo.model.retrofit.ApiError

abstract class BaseAndroidViewModel(application: Application) : AndroidViewModel(application),
    CoroutineScope by ViewModelScope() {

    //region Variables.Common
    public val mApiErrorLiveData = MutableLiveData<ApiError>()
    public val mOnLoadingLiveData = MutableLiveData<Boolean>()
    //endregion

    //region LifeCycle
    override fun onCleared() {
        // Cancels the whole scope, not just its children, so nothing launched from it afterwards
        // will run.
        cancel()
        super.onCleared()
    }
    //endregion

}
