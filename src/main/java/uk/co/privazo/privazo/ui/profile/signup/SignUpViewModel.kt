/*
 * Runs sign-up for a screen. ProfileBuilder sign-ups, plain or through the Facebook call, report
 * through ApiCallback into mSignUpResponseLiveData or mRequestFailedLiveData. Google and Apple
 * sign-ups run when a request LiveData is set, and switchMap turns it into an AuthRepository flow
 * that is collected only while its response LiveData is observed. requestAppleAuth sends a
 * provider's user or error to appleAuthLiveData. Successful callback sign-ups reach
 * onSignUpViewListener only after subscribeSignUpObserve is called.
 */
package uk.co.privazo.privazo.ui.profile.signup

import android.app.Activity
import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.switchMap
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.model.objects.LoginResponse
import uk.co.privazo.privazo.model.objects.ProfileBuilder
import uk.co.privazo.privazo.model.profile.AppleAuthRepository
import uk.co.privazo.privazo.model.profile.AuthRepository
import uk.co.privazo.privazo.model.profile.IProfileRepository
import uk.co.privazo.privazo.model.profile.ProfileRepository
import uk.co.privazo.privazo.model.profile.SigUpRequest
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError

class SignUpViewModel(
    application: Application,
    private val authRepository: AuthRepository,
    private val appleAuthRepository: AppleAuthRepository
) : AndroidViewModel(application) {

    var onSignUpViewListener: OnSignUpViewListener? = null

    private val mIProfileRepository: IProfileRepository = ProfileRepository()

    val mSignUpResponseLiveData = MutableLiveData<LoginResponse>()
    /**
     * signUp and signUpFacebook both post failures here. Nothing in this class observes it, so the
     * view must.
     */
    val mRequestFailedLiveData = MutableLiveData<ApiError>()

    val signUpGoogleRequest = MutableLiveData<SigUpRequest>()
    /**
     * Setting signUpGoogleRequest sends nothing until this LiveData has an active observer. A
     * newer request replaces the flow, and the older result is dropped.
     */
    val signUpGoogleResponseLiveData: LiveData<Result<LoginResponse>> = signUpGoogleRequest.switchMap { request ->
        authRepository.signUpGoogle(request).asLiveData(viewModelScope.coroutineContext)
    }

    val signUpAppleRequest = MutableLiveData<SigUpRequest>()
    /**
     * Same chain as Google, but it calls signUpApple and delivers only here.
     */
    val signUpAppleResponseLiveData: LiveData<Result<LoginResponse>> = signUpAppleRequest.switchMap { request ->
        authRepository.signUpApple(request).asLiveData(viewModelScope.coroutineContext)
    }

    /**
     * Every call registers another Observer, so repeated calls deliver each response to the
     * listener more than once. When the listener is null, responses are dropped.
     */
    fun subscribeSignUpObserve(lifecycleOwner: LifecycleOwner) {
        mSignUpResponseLiveData.observe(lifecycleOwner, Observer {
            if (it != null) onSignUpViewListener?.onSignUpSuccess(it)
        })
    }

    /**
     * Shares output LiveData with signUp, so an observer cannot tell a Facebook sign-up from a
     * plain one.
     */
    fun signUpFacebook(builder: ProfileBuilder) {
        mIProfileRepository.signUpFacebook(builder,
            object :
                ApiCallback<LoginResponse>() {
                override fun success(response: LoginResponse) {
                    mSignUpResponseLiveData.postValue(response)
                }

                override fun failure(error: ApiError) {
                    mRequestFailedLiveData.postValue(error)
                }
            })
    }

    val appleAuthLiveData = MutableLiveData<AppleAuthRepository.AppleAuth>()

    /**
     * postValue lets the callbacks arrive on any thread. Values posted before the main thread runs
     * collapse to the last one.
     */
    fun requestAppleAuth(activity: Activity) {
        appleAuthRepository.startActivityForSignInWithProvider(activity, { user: AppleAuthRepository.AppleUser ->
            appleAuthLiveData.postValue(AppleAuthRepository.AppleAuth.Success(user))
        }, { error: String ->
            appleAuthLiveData.postValue(AppleAuthRepository.AppleAuth.Error(error))
        })
    }

    /**
     * Results use the same postValue path as signUpFacebook, so only the latest pending result
     * reaches observers.
     */
    fun signUp(builder: ProfileBuilder) {
        mIProfileRepository.signUp(builder,
            object :
                ApiCallback<LoginResponse>() {
                override fun success(response: LoginResponse) {
                    mSignUpResponseLiveData.postValue(response)
                }

                override fun failure(error: ApiError) {
                    mRequestFailedLiveData.postValue(error)
                }
            })
    }
}
