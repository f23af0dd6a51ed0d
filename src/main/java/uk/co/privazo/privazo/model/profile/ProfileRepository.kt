/*
 * Implements IProfileRepository by forwarding each account and profile request to the shared
 * ApiClient's apiService and enqueuing the call with the caller's ApiCallback, so results arrive
 * asynchronously through that callback. Builders such as UserBuilder and ProfileBuilder are passed
 * through unchanged. Only the photo upload builds its own multipart body. The suspend getProfile
 * wraps the callback-based getProfile and turns its success or failure into a Result.
 */
package uk.co.privazo.privazo.model.profile

import java.io.File

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.model.objects.LoginResponse
import uk.co.privazo.privazo.model.objects.Profile
import uk.co.privazo.privazo.model.objects.ProfileBuilder
import uk.co.privazo.privazo.model.objects.User
import uk.co.privazo.privazo.model.objects.UserBuilder
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiClient
import uk.co.privazo.privazo.model.retrofit.ApiError

class ProfileRepository : IProfileRepository {

    /**
     * Suspends until the callback overload below reports back, then resumes with Success or
     * Failure. The callback must fire exactly once, because resuming a continuation a second time
     * throws IllegalStateException.
     */
    override suspend fun getProfile(token: String) = suspendCoroutine<Result<User>> { continuation ->
        this.getProfile(token, object : ApiCallback<User>() {
            override fun success(user: User?) {
                // A successful response with a null body is still reported as a Failure, carrying
                // a default ApiError.
                if (user != null) {
                    continuation.resume(Result.Success(user))
                } else {
                    continuation.resume(Result.Failure(ApiError()))
                }
            }

            override fun failure(e: ApiError?) {
                // A null error is replaced by a default ApiError, so a Failure from this method
                // never carries null.
                continuation.resume(Result.Failure(e ?: ApiError()))
            }
        })
    }

    override fun uploadPhoto(photoFile: File, apiCallback: ApiCallback<Profile>) {
        // The file's contents become the request body. The part is sent under the form field
        // "badge", with the file's own name as its filename.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), photoFile)
        val body = MultipartBody.Part.createFormData("badge", photoFile.name, requestFile)
        ApiClient.getInstance().apiService.uploadPhoto(body).enqueue(apiCallback)
    }

    override fun deleteMyAccount(apiCallback: ApiCallback<Void>) {
        ApiClient.getInstance().apiService.deleteMyAccount().enqueue(apiCallback)
    }

    override fun checkPassword(email: String, password: String, apiCallback: ApiCallback<Void>) {
        ApiClient.getInstance().apiService.checkPassword(email, password).enqueue(apiCallback)
    }

    override fun updateUser(userBuilder: UserBuilder, apiCallback: ApiCallback<User>) {
        ApiClient.getInstance().apiService.updateUser(userBuilder).enqueue(apiCallback)
    }

    override fun signUp(signUp: ProfileBuilder, apiCallback: ApiCallback<LoginResponse>) {
        ApiClient.getInstance().apiService.signUp(signUp).enqueue(apiCallback)
    }

    override fun signUpFacebook(
        signUp: ProfileBuilder,
        apiCallback: ApiCallback<LoginResponse>
    ) {
        ApiClient.getInstance().apiService.signUpFacebook(signUp).enqueue(apiCallback)
    }

    override fun login(profileId: String, apiCallback: ApiCallback<LoginResponse>) {
        ApiClient.getInstance().apiService.login(profileId).enqueue(apiCallback)
    }

    /**
     * Email and password login, as opposed to the profile-id overload above.
     */
    override fun login(email: String, password: String, apiCallback: ApiCallback<LoginResponse>) {
        ApiClient.getInstance().apiService.login(email, password).enqueue(apiCallback)
    }

    override fun updateProfile(
        profileBuilder: ProfileBuilder,
        apiCallback: ApiCallback<Profile>
    ) {
        ApiClient.getInstance().apiService.updateProfile(profileBuilder).enqueue(apiCallback)
    }

    override fun getProfile(token: String, apiCallback: ApiCallback<User>) {
        ApiClient.getInstance().apiService.getProfile(token).enqueue(apiCallback)
    }
}
