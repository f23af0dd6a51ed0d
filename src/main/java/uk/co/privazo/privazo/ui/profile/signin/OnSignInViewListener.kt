package uk.co.privazo.privazo.ui.profile.signin

import uk.co.privazo.privazo.model.objects.LoginResponse

/**
 * A sign-in by email or profile id has succeeded.
 */
interface OnSignInViewListener {
    fun onSignInSuccess(loginResponse: LoginResponse)
}
