/*
 * Collects a school plus either a year (non-teachers) or a degree (teachers) and submits them,
 * either as an update to the current profile or as a new Facebook-linked sign-up. Intent extras
 * steer every step: USER_TYPE picks which field is shown and validated, FB_PROFILE_ID picks which
 * view model is called, and JOIN_TYPE picks the next screen. onCreate registers this activity as
 * listener on both view models, so results return through onProfileUpdateSuccess and
 * onSignUpSuccess. Failures are observed only on the sign-up view model, and they hide the spinner
 * and show a dialog.
 */
package uk.co.privazo.privazo.ui.profile.signup

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_update_profile.*
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.LoginResponse
import uk.co.privazo.privazo.model.objects.Profile
import uk.co.privazo.privazo.model.objects.ProfileBuilder
import uk.co.privazo.privazo.model.objects.User
import uk.co.privazo.privazo.model.tracking.AppTracking
import uk.co.privazo.privazo.model.tracking.DripObject
import uk.co.privazo.privazo.model.tracking.PropertiesGDPR
import uk.co.privazo.privazo.ui.common.DialogUtils
import uk.co.privazo.privazo.ui.common.KeyboardUtil
import uk.co.privazo.privazo.ui.profile.BaseSignInSignUpActivity
import uk.co.privazo.privazo.ui.profile.OnProfileViewListener
import uk.co.privazo.privazo.ui.profile.ProfileViewModel

@SuppressLint("Registered")
class UpdateProfileActivity : BaseSignInSignUpActivity(), View.OnClickListener,
        OnSignUpViewListener, OnProfileViewListener {

    /**
     * Must be injected before either view model is first touched, because the viewModels delegates
     * read this factory lazily on first access in onCreate.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val profileViewModel by viewModels<ProfileViewModel> { viewModelFactory }

    private val signUpViewModel by viewModels<SignUpViewModel> { viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_profile)

        // Both view models report results back through this activity, which reaches the success
        // callbacks further down.
        signUpViewModel.onSignUpViewListener = this
        signUpViewModel.subscribeSignUpObserve(this)

        profileViewModel.onProfileViewListener = this
        profileViewModel.subscribeMyProfileUpdateObserve(this)

        prLoading.visibility = View.GONE

        KeyboardUtil.onTouchToHideKeyboard(this, container)

        btnSignup.setOnClickListener(this)
        tvYear.setOnClickListener(this)

        // Any USER_TYPE other than "teacher", including a missing extra, shows the year picker and
        // hides the degree field. onClick and isValidateField use the same test, so the visible
        // field is the one checked and sent.
        if (intent.getStringExtra("USER_TYPE") != "teacher") {
            edtDegree.visibility = View.GONE
            tvYear.visibility = View.VISIBLE
        } else {
            edtDegree.visibility = View.VISIBLE
            tvYear.visibility = View.GONE
        }

        // A null error or null message gives an empty dialog message rather than skipping the
        // dialog.
        signUpViewModel.mRequestFailedLiveData.observe(this, Observer { apiError ->
            prLoading.visibility = View.GONE
            val dialogTitle = getString(R.string.dialog_tile_sign_up)
            val dialogMessage = apiError?.message ?: ""
            showDialogLoginFailed(dialogTitle, dialogMessage)
        })
    }

    override fun onClick(view: View?) {

        // Extras are re-read on every click. Below, a null FB_PROFILE_ID throws, and a blank one
        // means update.
        val fbProfileId = intent.getStringExtra("FB_PROFILE_ID")

        val userType = intent.getStringExtra("USER_TYPE")

        when (view?.id) {
            R.id.tvYear -> {
                // The picked year is written straight into tvYear, whose text is later both
                // validated and sent as the year.
                DialogUtils.showDialogYearPicker(this, object : DialogUtils.OnYearListener {
                    override fun onYear(year: String) {
                        tvYear.text = year
                    }
                })
            }

            R.id.btnSignup -> {

                // The spinner appears only once validation passes. On failure, isValidateField has
                // already shown its own dialog.
                if (isValidateField()) {
                    prLoading.visibility = View.VISIBLE

                    if (userType != "teacher") {
                        when {
                            // A missing FB_PROFILE_ID extra throws here after the spinner has
                            // already been made visible.
                            fbProfileId == null -> throw NullPointerException()
                            // A blank id takes the profile-update path, which sends the form fields
                            // and the user type; a non-blank id creates a Facebook account and also
                            // sends email and name.
                            fbProfileId.isBlank() -> {

                                // user_type falls back to "student" only when the extra is null. A
                                // value such as "parent" is sent unchanged.
                                val builder = ProfileBuilder.Builder()
                                        .user_type(userType ?: "student")
                                        .university(edtSchool.text.toString())
                                        .year(tvYear.text.toString())


                                profileViewModel.updateMyProfile(builder.build())
                            }
                            else -> {

                                // This path sends "student" whatever USER_TYPE held, and the !! on
                                // the email and name extras throws if either is absent.
                                val builder = ProfileBuilder.Builder()
                                        .user_type("student")
                                        .profileId(fbProfileId)
                                        .email(intent.getStringExtra("EXTRA_SING_UP_EMAIL")!!)
                                        .name(intent.getStringExtra("EXTRA_SING_UP_NAME")!!)
                                        .university(edtSchool.text.toString())
                                        .year(tvYear.text.toString())


                                signUpViewModel.signUpFacebook(builder.build())
                            }
                        }

                    } else {
                        when {
                            fbProfileId == null -> throw NullPointerException()
                            fbProfileId.isBlank() -> {

                                // Teacher updates send the degree instead of a year; tvYear is
                                // hidden and not read here.
                                val builder = ProfileBuilder.Builder()
                                        .user_type("teacher")
                                        .university(edtSchool.text.toString())
                                        .degree(edtDegree.text.toString())

                                profileViewModel.updateMyProfile(builder.build())
                            }
                            else -> {

                                // Mirrors the student Facebook path but sends the degree, and it
                                // likewise throws if the email or name extra is missing.
                                val builder = ProfileBuilder.Builder()
                                        .profileId(fbProfileId)
                                        .email(intent.getStringExtra("EXTRA_SING_UP_EMAIL")!!)
                                        .name(intent.getStringExtra("EXTRA_SING_UP_NAME")!!)
                                        .user_type("teacher")
                                        .university(edtSchool.text.toString())
                                        .degree(edtDegree.text.toString())

                                signUpViewModel.signUpFacebook(builder.build())
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onProfileLoaded(user: User) {
    }

    override fun onProfileUpdateSuccess(profile: Profile) {
        // Runs the interface's default handling first, then navigates. JOIN_TYPE "SIGN_UP_TYPE"
        // leads to subject selection; any other value, null included, leads to the main screen.
        super<OnProfileViewListener>.onProfileUpdateSuccess(profile)
        if (intent.getStringExtra("JOIN_TYPE") == "SIGN_UP_TYPE") {
            startSelectingSubjectActivity()
        } else {
            startMainActivity()
        }
    }


    override fun onSignUpSuccess(loginResponse: LoginResponse) {
        // The sign-in status is stored before tracking and before the dialog, so it is kept even
        // if the dialog is never confirmed.
        saveSignInSignUpStatus(loginResponse)

        val user = loginResponse.user

        val propertiesGDPR = PropertiesGDPR()

        // The email checkbox state becomes the consent flag sent to tracking. A null user sends a
        // null email.
        propertiesGDPR.granted = checkboxEmail.isChecked

        AppTracking.trackingDrip(DripObject(user?.email, propertiesGDPR.action, propertiesGDPR))


        val dialogTitle = getString(R.string.dialog_tile_sign_up)

        // Navigation waits for the dialog's OK and follows the same JOIN_TYPE rule as a profile
        // update.
        showDialogLoginSuccess(object : DialogUtils.CallBackListener {
            override fun onOkClick() {
                if (intent.getStringExtra("JOIN_TYPE") == "SIGN_UP_TYPE") {
                    startSelectingSubjectActivity()
                } else {
                    startMainActivity()
                }
            }
        }, dialogTitle, loginResponse.message)
    }


    override fun onRequestGoogleAccountSuccess(account: GoogleSignInAccount) {
    }

    override fun onRequestGoogleAccountFailure(message: String) {
    }

    /**
     * Shows one dialog and returns false when the school or the type's second field is empty. Only
     * the field matching USER_TYPE is checked, and whitespace-only text passes because isEmpty,
     * not isBlank, is used.
     */
    private fun isValidateField(): Boolean {
        val schoolText = edtSchool.text.toString()
        val yearText = tvYear.text.toString()
        val degreeText = edtDegree.text.toString()

        val userType = intent.getStringExtra("USER_TYPE")

        if (userType != "teacher") {
            if (schoolText.isEmpty() || yearText.isEmpty()) {

                val dialogTitle = getString(R.string.dialog_tile_sign_up)

                val dialogMessage = getString(R.string.dialog_message_fill_information)

                showDialogLoginFailed(dialogTitle, dialogMessage)

                return false
            }
        } else {
            if (schoolText.isEmpty() || degreeText.isEmpty()) {
                val dialogTitle = getString(R.string.dialog_tile_sign_up)
                val dialogMessage = getString(R.string.dialog_message_fill_information)

                showDialogLoginFailed(dialogTitle, dialogMessage)
                return false
            }
        }

        return true
    }
}
