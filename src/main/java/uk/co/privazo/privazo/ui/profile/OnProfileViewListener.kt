package uk.co.privazo.privazo.ui.profile

import uk.co.privazo.privazo.model.objects.Profile
import uk.co.privazo.privazo.model.objects.User

/**
 * What ProfileViewModel reports to its screen. Only onProfileLoaded must be written; the others
 * default to doing nothing, for screens that use part of the view model.
 */
interface OnProfileViewListener {
    fun onProfileLoaded(user: User)

    fun onProfileUpdateSuccess(profile: Profile) {}

    fun onEmailUpdateSuccess(user: User) {}

    fun onPasswordUpdateSuccess(user: User) {}

    fun onUpdateFailure(message: String) {}

    fun onMyAccountDeleteSuccess() {}

    fun onAvatarChange(pathImage: String) {}
}
