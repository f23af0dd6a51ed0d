/*
 * Exposes the server version and app settings to the UI as LiveData. Each get method calls
 * AppRepository and posts the result, so observers see it once the asynchronous request finishes.
 * postValue is used because the callbacks can arrive on a background thread.
 */
package uk.co.privazo.privazo.model.appversion

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import uk.co.privazo.privazo.model.objects.AppSetting
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError

class AppSettingViewModel(application: Application) : AndroidViewModel(application) {

    val serverVersion = MutableLiveData<String>()
    val appSetting = MutableLiveData<AppSetting>()
    val errorCheckSetting = MutableLiveData<String>()

    private val appRepository: AppRepository = AppRepository()

    fun getServerVersionApp() {
        appRepository.getAppVersion(object : ApiCallback<String>() {
            override fun success(t: String?) {
                // failure is not overridden here, so a failed version request leaves serverVersion
                // unchanged.
                serverVersion.postValue(t)
            }
        })
    }

    fun getAppSetting() {
        appRepository.getSettings(object : ApiCallback<AppSetting>() {
            override fun success(t: AppSetting?) {
                appSetting.postValue(t)
            }

            override fun failure(apiError: ApiError?) {
                // A null apiError posts a null message.
                errorCheckSetting.postValue(apiError?.message)
            }
        })
    }
}
