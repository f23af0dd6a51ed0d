/*
 * Runs sign-in for a screen in two ways. Email or identifier logins go through a profile
 * repository callback and land in mSignInResponseLiveData or mRequestFailedLiveData. Google and
 * Apple logins start when a request LiveData is set, and its switchMap runs the matching
 * AuthRepository flow. requestAppleAuth reports a provider's user or error through
 * appleAuthLiveData. Successful callback logins reach onSignInViewListener only after the view
 * calls subscribeSignInObserve.
 */
package uk.co.privazo.privazo.ui.profile.signin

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
import uk.co.privazo.privazo.model.profile.AppleAuthRepository
import uk.co.privazo.privazo.model.profile.AuthRepository
import uk.co.privazo.privazo.model.profile.IProfileRepository
import uk.co.privazo.privazo.model.profile.ProfileRepository
import uk.co.privazo.privazo.model.profile.SigInRequest
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError

class SignInViewModel(
    application: Application,
    private val authRepository: AuthRepository,
    private val appleAuthRepository: AppleAuthRepository
) : AndroidViewModel(application) {

    /**
     * When this is null, responses are still observed but dropped.
     */
    var onSignInViewListener: OnSignInViewListener? = null

    val mSignInResponseLiveData = MutableLiveData<LoginResponse>()
    /**
     * This is the error channel for both signIn overloads. Nothing here observes it, so the view
     * must observe it itself to see failures.
     */
    val mRequestFailedLiveData = MutableLiveData<ApiError>()

    val signInGoogleRequest = MutableLiveData<SigInRequest>()
    /**
     * The flow is only collected while this LiveData has an active observer, so setting
     * signInGoogleRequest alone sends nothing. A newer request replaces the source, and the older
     * result is dropped.
     */
    val signInGoogleResponseLiveData: LiveData<Result<LoginResponse>> = signInGoogleRequest.switchMap { request ->
        authRepository.signInGoogle(request).asLiveData(viewModelScope.coroutineContext)
    }

    val signInAppleRequest = MutableLiveData<SigInRequest>()
    /**
     * Works like the Google chain above but calls signInApple. Each chain's results arrive only on
     * its own LiveData.
     */
    val signInAppleResponseLiveData: LiveData<Result<LoginResponse>> = signInAppleRequest.switchMap { request ->
        authRepository.signInApple(request).asLiveData(viewModelScope.coroutineContext)
    }

    val appleAuthLiveData = MutableLiveData<AppleAuthRepository.AppleAuth>()

    /**
     * Both outcomes are wrapped as Success or Error and sent with postValue, so the callbacks may
     * fire off the main thread. If several arrive before the main thread runs, observers see only
     * the last.
     */
    fun requestAppleAuth(activity: Activity) {
        appleAuthRepository.startActivityForSignInWithProvider(activity, { user: AppleAuthRepository.AppleUser ->
            appleAuthLiveData.postValue(AppleAuthRepository.AppleAuth.Success(user))
        }, { error: String ->
            appleAuthLiveData.postValue(AppleAuthRepository.AppleAuth.Error(error))
        })
    }

    /**
     * Each call adds a new Observer, so calling twice with one owner makes the listener fire twice
     * per response. Observation ends with the owner's lifecycle.
     */
    fun subscribeSignInObserve(lifecycleOwner: LifecycleOwner) {
        mSignInResponseLiveData.observe(lifecycleOwner, Observer {
            if (it != null) onSignInViewListener?.onSignInSuccess(it)
        })
    }

    private val mIProfileRepository: IProfileRepository = ProfileRepository()

    /**
     * Both overloads post to the same two LiveData, so observers cannot tell which overload
     * produced a result.
     */
    fun signIn(email: String, password: String) {
        mIProfileRepository.login(email,
            password,
            object :
                ApiCallback<LoginResponse>() {
                override fun success(response: LoginResponse) {
                    mSignInResponseLiveData.postValue(response)
                }

                override fun failure(error: ApiError) {
                    mRequestFailedLiveData.postValue(error)
                }
            })
    }

    fun signIn(profileId: String) {
        mIProfileRepository.login(profileId,
            object :
                ApiCallback<LoginResponse>() {
                override fun success(response: LoginResponse) {
                    mSignInResponseLiveData.postValue(response)
                }

                override fun failure(error: ApiError) {
                    mRequestFailedLiveData.postValue(error)
                }
            })
    }
}
