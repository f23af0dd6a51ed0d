package uk.co.privazo.privazo.ui.profile.signup

import uk.co.privazo.privazo.model.objects.LoginResponse

/**
 * A sign-up by email or Facebook has succeeded.
 */
interface OnSignUpViewListener {
    fun onSignUpSuccess(loginResponse: LoginResponse)
}
