/*
 * Drives the profile screen by sending each request through a repository and turning each
 * asynchronous callback into a value posted on one of several LiveData holders, with every failure
 * going to one shared failure stream. The screen sets onProfileViewListener and calls both
 * subscribe methods with its lifecycle owner; those observers then pass each non-null value to the
 * listener. The loaded user in mUserLiveData is shared state: the password check reads its email,
 * the email update patches it, and the edit check compares form fields against it, so getMyProfile
 * has to deliver first. The combined profile-and-user update is the one path that calls the
 * listener directly instead of going through LiveData.
 */
package uk.co.privazo.privazo.ui.profile

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.io.File
import uk.co.privazo.privazo.model.objects.Profile
import uk.co.privazo.privazo.model.objects.ProfileBuilder
import uk.co.privazo.privazo.model.objects.User
import uk.co.privazo.privazo.model.objects.UserBuilder
import uk.co.privazo.privazo.model.profile.IProfileRepository
import uk.co.privazo.privazo.model.profile.ProfileRepository
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError

class ProfileViewModel(application: Application) : AndroidViewModel(application) {

    private val mIProfileRepository: IProfileRepository = ProfileRepository()
    private val mUserLiveData = MutableLiveData<User>()
    private val mProfileUpdateLiveData = MutableLiveData<Profile>()
    private val mEmailUpdateLiveData = MutableLiveData<User>()
    private val mPasswordUpdateLiveData = MutableLiveData<User>()
    private val mDeleteAccountLiveData = MutableLiveData<String>()
    private val mAvatarUpdateLiveData = MutableLiveData<String>()
    /**
     * Shared by every request, and one observer reports each message through onUpdateFailure, so
     * the screen cannot tell which call failed.
     */
    private val mFailureLiveData = MutableLiveData<String>()

    /**
     * Read only when a result arrives; if it is still null then, observers and the combined update
     * drop the result without notice.
     */
    var onProfileViewListener: OnProfileViewListener? = null

    /**
     * On success only the picture of the returned profile is posted; a null profile posts null,
     * which the avatar observer ignores.
     */
    fun uploadAvatar(photoFile: File) {
        mIProfileRepository.uploadPhoto(photoFile, object : ApiCallback<Profile?>() {
            override fun success(profile: Profile?) {
                mAvatarUpdateLiveData.postValue(profile?.picture)
            }

            override fun failure(error: ApiError?) {
                mFailureLiveData.postValue(error?.message)
            }
        })
    }

    fun deleteMyAccount() {
        mIProfileRepository.deleteMyAccount(object : ApiCallback<Void?>() {
            override fun success(aVoid: Void?) {
                // The text itself is never read; the observer only checks that it is non-null
                // before calling onMyAccountDeleteSuccess.
                mDeleteAccountLiveData.postValue("Success Deleted")
            }

            override fun failure(error: ApiError?) {
                mFailureLiveData.postValue(error?.message)
            }

        })
    }

    /**
     * Two chained calls: the current password is checked against the loaded user's email, and only
     * if that succeeds is the new password sent.
     */
    fun updateMyPassword(currentPassword: String, newPassword: String) {
        val userUpdateNewPass = UserBuilder.Builder()
            .password(newPassword)
            .build()
        // Falls back to an empty email when no profile has been loaded yet, so the check is still
        // sent, just without an email.
        val email = mUserLiveData.value?.email ?: ""
        mIProfileRepository.checkPassword(email, currentPassword, object : ApiCallback<Void?>() {
            override fun success(aVoid: Void?) {
                // If currentPassword validated
                // Call to save new password
                mIProfileRepository.updateUser(
                    userUpdateNewPass,
                    object : ApiCallback<User?>() {
                        override fun success(newUser: User?) {
                            mPasswordUpdateLiveData.postValue(newUser)
                        }

                        override fun failure(error: ApiError?) {
                            mFailureLiveData.postValue(error?.message)
                        }
                    })
            }

            override fun failure(error: ApiError?) {
                // Any failure of the check, including a network error, is reported with this fixed
                // text instead of the server's message.
                mFailureLiveData.postValue("Current password is not validated")
            }

        })
    }

    fun updateMyEmail(email: String) {
        val userUpdate = UserBuilder.Builder()
            .email(email)
            .build()
        mIProfileRepository.updateUser(userUpdate, object : ApiCallback<User?>() {
            override fun success(newUser: User?) {
                // Update to local
                val user = UserUtils.getUser(getApplication<Application>())
                user?.email = newUser?.email
                // The loaded user's email too, with which the current password is checked.
                mUserLiveData.value?.email = newUser?.email
                // The stored user is saved only when one exists; otherwise the new email lives
                // only in memory.
                user?.let {
                    UserUtils.saveUser(getApplication<Application>(), it)
                }
                mEmailUpdateLiveData.postValue(newUser)
            }

            override fun failure(error: ApiError?) {
                mFailureLiveData.postValue(error?.message)
            }
        })
    }

    /**
     * The result lands in mUserLiveData, which the password check, email update and edit check
     * read later; a null user is posted but ignored by the profile observer.
     */
    fun getMyProfile(token: String) {
        mIProfileRepository.getProfile(token, object : ApiCallback<User?>() {
            override fun success(user: User?) {
                mUserLiveData.postValue(user)
            }

            override fun failure(error: ApiError?) {
                mFailureLiveData.postValue(error?.message)
            }
        })
    }

    /**
     * Single-step variant whose result reaches onProfileUpdateSuccess through
     * mProfileUpdateLiveData and the subscribed observer.
     */
    fun updateMyProfile(profileBuilder: ProfileBuilder) {
        mIProfileRepository.updateProfile(profileBuilder, object : ApiCallback<Profile?>() {
            override fun success(profile: Profile?) {
                mProfileUpdateLiveData.postValue(profile)
            }

            override fun failure(error: ApiError?) {
                mFailureLiveData.postValue(error?.message)
            }
        })
    }

    /**
     * Runs in sequence, profile first and then user; if the user update fails after the profile
     * succeeded, the profile change stays on the server and only a failure message is posted.
     */
    fun updateMyProfile(userBuilder: UserBuilder, profileBuilder: ProfileBuilder) {
        mIProfileRepository.updateProfile(profileBuilder, object : ApiCallback<Profile?>() {
            override fun success(profile: Profile?) {
                mIProfileRepository.updateUser(userBuilder, object : ApiCallback<User?>() {
                    override fun success(newUser: User?) {
                        // Attaches the profile just returned to the returned user, so the saved
                        // copy holds both.
                        newUser?.setProfile(profile)
                        newUser?.let {
                            UserUtils.saveUser(getApplication<Application>(), it)
                        }
                        // Callback UI
                        if (profile != null) {
                            // Called straight from the callback rather than through LiveData, so
                            // this call does not wait for the lifecycle owner to be active.
                            if (onProfileViewListener != null) {
                                onProfileViewListener?.onProfileUpdateSuccess(profile)
                            }
                        }
                    }

                    override fun failure(error: ApiError?) {
                        mFailureLiveData.postValue(error?.message)
                    }
                })
            }

            override fun failure(error: ApiError?) {
                mFailureLiveData.postValue(error?.message)
            }
        })

    }

    /**
     * Passes each non-null loaded user to onProfileLoaded while the owner is active; calling this
     * again adds another observer, so each value is then delivered once per call.
     */
    fun subscribeProfileObserve(lifecycleOwner: LifecycleOwner) {
        mUserLiveData.observe(lifecycleOwner, Observer { user ->
            user?.let {
                if (onProfileViewListener != null) {
                    onProfileViewListener?.onProfileLoaded(it)
                }
            }
        })
    }

    /**
     * Registers the observers for every result stream except the loaded user; since LiveData hands
     * its latest value to a new observer, subscribing again replays the last result, such as the
     * last failure message.
     */
    fun subscribeMyProfileUpdateObserve(lifecycleOwner: LifecycleOwner) {
        mProfileUpdateLiveData.observe(lifecycleOwner, Observer { profile ->
            profile?.let {
                if (onProfileViewListener != null) {
                    onProfileViewListener?.onProfileUpdateSuccess(it)
                }
            }
        })
        mEmailUpdateLiveData.observe(lifecycleOwner, Observer { user ->
            user?.let {
                if (onProfileViewListener != null) {
                    onProfileViewListener?.onEmailUpdateSuccess(it)
                }
            }
        })
        mPasswordUpdateLiveData.observe(lifecycleOwner, Observer { user ->
            user?.let {
                if (onProfileViewListener != null) {
                    onProfileViewListener?.onPasswordUpdateSuccess(it)
                }
            }
        })
        mFailureLiveData.observe(lifecycleOwner, Observer { message ->
            message?.let {
                if (onProfileViewListener != null) {
                    onProfileViewListener?.onUpdateFailure(it)
                }
            }
        })
        mDeleteAccountLiveData.observe(lifecycleOwner, Observer { deleteSuccess ->
            deleteSuccess?.let {
                if (onProfileViewListener != null) {
                    onProfileViewListener?.onMyAccountDeleteSuccess()
                }
            }
        })
        mAvatarUpdateLiveData.observe(lifecycleOwner, Observer {
            it?.let {
                onProfileViewListener?.onAvatarChange(it)
            }
        })
    }

    /**
     * Returns true at the first field that differs from the loaded user, checked in the order
     * name, school, year, referral. TextUtils.equals counts two nulls as equal, but a form string
     * never equals null, so with no loaded user any input returns true. Example: name "Ann"
     * unchanged and school "" against a null university gives true at the second test.
     */
    fun isEditedUser(name: String, school: String, year: String, referral: String): Boolean {
        if (!TextUtils.equals(name, mUserLiveData.value?.name)) {
            return true
        } else if (!TextUtils.equals(school, mUserLiveData.value?.profile?.university)) {
            return true
        } else if (!TextUtils.equals(year, mUserLiveData.value?.profile?.year)) {
            return true
        } else if (!TextUtils.equals(referral, mUserLiveData.value?.profile?.referral)) {
            return true
        }
        return false
    }
}
