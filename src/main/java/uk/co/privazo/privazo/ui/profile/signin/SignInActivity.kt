/*
 * Runs the sign-in screen, which offers four routes: email and password, Facebook, Google and
 * Apple. Each route turns user input or a provider's answer into a request on SignInViewModel.
 * Google and Apple results come back through LiveData observers that show or hide the progress bar
 * and then call onSignInSuccess or show a failure dialog. The email and Facebook routes use
 * signIn, and the activity is registered as the view model's OnSignInViewListener and failure
 * observer for them. onSignInSuccess saves the session, sends tracking events and decides whether
 * the user must finish their profile or can go to the main screen.
 */
package uk.co.privazo.privazo.ui.profile.signin

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.databinding.ActivitySignInBinding
import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.model.objects.LoginResponse
import uk.co.privazo.privazo.model.profile.AppleAuthRepository
import uk.co.privazo.privazo.model.profile.SigInRequest
import uk.co.privazo.privazo.model.retrofit.ApiError
import uk.co.privazo.privazo.model.tracking.AppTracking
import uk.co.privazo.privazo.model.tracking.DripObject
import uk.co.privazo.privazo.model.tracking.PropertiesGDPR
import uk.co.privazo.privazo.model.tracking.PropertiesSignIn
import uk.co.privazo.privazo.ui.common.DialogUtils
import uk.co.privazo.privazo.ui.common.MyFacebookCallBack
import uk.co.privazo.privazo.ui.common.NetworkUtils
import uk.co.privazo.privazo.ui.common.isEmailFormat
import uk.co.privazo.privazo.ui.profile.BaseSignInSignUpActivity
import uk.co.privazo.privazo.ui.profile.signup.ChooseTypeSignUpActivity
import uk.co.privazo.privazo.utils.click
import uk.co.privazo.privazo.utils.profileId

class SignInActivity : BaseSignInSignUpActivity(), View.OnClickListener, OnSignInViewListener {
    private lateinit var binding: ActivitySignInBinding
    /**
     * Must be assigned before signInViewModel is first read in onCreate, because the viewModels
     * delegate reads this factory when it creates the view model.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private val signInViewModel: SignInViewModel by viewModels { viewModelFactory }

    companion object {
        /**
         * Read permissions requested from Facebook when the Facebook button is tapped.
         */
        val PERMISSION_FB = listOf("email", "public_profile")
    }

    /**
     * Null until onCreate creates it, so onActivityResult checks it before forwarding.
     */
    private var mCallbackManager: CallbackManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
                DataBindingUtil.setContentView(this, R.layout.activity_sign_in)
        // The listener is set before subscribing, so responses that arrive through the
        // subscription already have this activity to call.
        signInViewModel.onSignInViewListener = this
        signInViewModel.subscribeSignInObserve(this)
        // The progress bar starts hidden and each route shows it only once a request is under way.
        binding.prLoading.visibility = View.GONE
        binding.btnSignIn.setOnClickListener(this)
        binding.btnSignInFb.setOnClickListener(this)
        binding.tvSignUp.setOnClickListener(this)
        binding.imgClose.setOnClickListener(this)


        mCallbackManager = CallbackManager.Factory.create()
        // Registered before any Facebook login can start. On success the Facebook user id is sent
        // to signIn, or an empty string if the result or token is null, and the local Facebook
        // session is then logged out.
        LoginManager.getInstance().registerCallback(mCallbackManager,
                object : MyFacebookCallBack<LoginResult>() {
                    override fun onSuccess(result: LoginResult?) {
                        signInViewModel.signIn(result?.accessToken?.userId ?: "")
                        binding.prLoading.visibility = View.VISIBLE
                        onLogoutFacebook()
                    }
                })

        // Hides the spinner on any failure, but shows a dialog only when the error carries a
        // message.
        signInViewModel.mRequestFailedLiveData.observe(this, Observer<ApiError> { e ->
            binding.prLoading.visibility = View.GONE
            e?.message?.let {
                showDialogLoginFailed(getString(R.string.dialog_title_sign_in), it)
            }
        })

        // Launches the Google account picker, then calls signOut on the client.
        binding.llSignInGoogle.click {
            val signInIntent = googleSignInClient.signInIntent
            startActivityForResult(signInIntent, REQUEST_GOOGLE_SIGN_IN)
            googleSignInClient.signOut()
        }
        // Loading shows the spinner, Success hands the login response to onSignInSuccess, and
        // Failure shows the API error message.
        signInViewModel.signInGoogleResponseLiveData.observe(this) { result ->
            when (result) {
                is Result.Loading -> {
                    binding.prLoading.visibility = View.VISIBLE
                }
                is Result.Success -> {
                    binding.prLoading.visibility = View.GONE
                    onSignInSuccess(result.data)
                }
                is Result.Failure -> {
                    binding.prLoading.visibility = View.GONE
                    showDialogLoginFailed(getString(R.string.dialog_title_sign_in), result.apiError.message)
                }
            }
        }
        binding.llSignInApple.click {
            signInViewModel.requestAppleAuth(this)
        }
        // A successful Apple auth is turned into a SigInRequest from the user's profileId and
        // stored in signInAppleRequest, whose answer the next observer handles. Other states are
        // ignored.
        signInViewModel.appleAuthLiveData.observe(this) {
            when (it) {
                is AppleAuthRepository.AppleAuth.Success -> {
                    signInViewModel.signInAppleRequest.value = SigInRequest(it.user.profileId)
                }
                is AppleAuthRepository.AppleAuth.Error -> {
                    showDialogLoginFailed(getString(R.string.dialog_title_sign_in), it.message)
                }
                else -> {}
            }
        }
        signInViewModel.signInAppleResponseLiveData.observe(this) { result ->
            when (result) {
                is Result.Loading -> {
                    binding.prLoading.visibility = View.VISIBLE
                }
                is Result.Success -> {
                    binding.prLoading.visibility = View.GONE
                    onSignInSuccess(result.data)
                }
                is Result.Failure -> {
                    binding.prLoading.visibility = View.GONE
                    showDialogLoginFailed(getString(R.string.dialog_title_sign_in), result.apiError.message)
                }
            }
        }
    }

    /**
     * Builds the Google sign-in request from the account's profileId, and the observer in onCreate
     * handles its answer.
     */
    override fun onRequestGoogleAccountSuccess(account: GoogleSignInAccount) {
        signInViewModel.signInGoogleRequest.value = SigInRequest(account.profileId())
    }

    override fun onRequestGoogleAccountFailure(message: String) {

    }

    /**
     * Saves the sign-in status first, then sends two Drip events: GDPR consent taken from the
     * email checkbox, and the sign-in itself.
     */
    override fun onSignInSuccess(loginResponse: LoginResponse) {
        saveSignInSignUpStatus(loginResponse)
        val info = loginResponse.user
        val trackingSignIn = PropertiesSignIn()
        val gdpr = PropertiesGDPR().apply {
            granted = binding.checkboxEmail.isChecked
        }

        AppTracking.trackingDrip(DripObject(info?.email, gdpr.action, gdpr))
        AppTracking.trackingDrip(DripObject(info?.email, trackingSignIn.action, trackingSignIn))

        // A student needs a year and a university, and a teacher needs a university and a degree.
        // If either field is null or empty, the profile-update screen opens. For example, a
        // student with university "X" and year "" is sent there. Any other non-empty user type
        // goes straight on. A null or empty type, which includes a null user, opens the update
        // screen with a null type.
        when (val userType = info?.profile?.userType) {
            "student" -> {
                if (info.profile?.year.isNullOrEmpty() || info.profile?.university.isNullOrEmpty()) {
                    startUpdateProfileActivity("SIGN_IN_TYPE", userType)
                } else {
                    onGoMainActivity(loginResponse)
                }
            }
            "teacher" -> {
                if (info.profile?.university.isNullOrEmpty() || info.profile?.degree.isNullOrEmpty()) {
                    startUpdateProfileActivity("SIGN_IN_TYPE", userType)
                } else {
                    onGoMainActivity(loginResponse)
                }
            }
            else -> {
                if (userType.isNullOrEmpty()) {
                    startUpdateProfileActivity("SIGN_IN_TYPE", null)
                } else {
                    onGoMainActivity(loginResponse)
                }
            }
        }
    }

    /**
     * The main activity starts only after the user taps OK on the success dialog.
     */
    private fun onGoMainActivity(response: LoginResponse) {
        showDialogLoginSuccess(object : DialogUtils.CallBackListener {
            override fun onOkClick() {
                startMainActivity()
            }
        }, getString(R.string.dialog_title_sign_in), response.message)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnSignIn -> {
                // The checks run in order: empty fields, email format, then network. The first one
                // that fails shows its dialog and returns, so no request is sent.
                val email = binding.edtEmail.text.toString()
                val password = binding.edtPassword.text.toString()
                if (email.isEmpty() || password.isEmpty()) {
                    showDialogLoginFailed(getString(R.string.dialog_title_sign_in),
                            getString(R.string.dialog_message_fill_information))
                    return
                }

                if (!email.isEmailFormat()) {
                    showDialogLoginFailed(getString(R.string.dialog_title_sign_in),
                            getString(R.string.dialog_message_validate_email))
                    return
                }

                if (!NetworkUtils.isNetworkConnected(this)) {
                    showDialogLoginFailed(getString(R.string.dialog_title_sign_in),
                            getString(R.string.dialog_message_check_status_internet))
                    return
                }
                signInViewModel.signIn(email, password)
                // The spinner is shown only after a request has actually been sent.
                binding.prLoading.visibility = View.VISIBLE
            }

            R.id.btnSignInFb -> {
                LoginManager.getInstance().logInWithReadPermissions(
                        this, PERMISSION_FB)
            }

            R.id.tvSignUp -> {
                // Opens the sign-up type chooser with a push-up transition.
                startActivity(Intent(this, ChooseTypeSignUpActivity::class.java))
                overridePendingTransition(R.transition.push_up_in, R.transition.push_up_out)
            }

            R.id.imgClose -> {
                finish()
            }
        }
    }

    /**
     * Forwarding to the Facebook CallbackManager is what triggers the callback registered in
     * onCreate. super is still called for every request code, so the base class receives these
     * results as well.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (mCallbackManager != null) {
            mCallbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
