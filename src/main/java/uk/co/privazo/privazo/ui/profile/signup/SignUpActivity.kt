/*
 * Runs the sign-up screen for the user type passed in the "USER_TYPE" extra, using either an email
 * and password form or a Facebook, Google or Apple account. Every path ends in a signUpViewModel
 * request. Results come back through LiveData observers and listener callbacks, and these converge
 * on onSignUpSuccess. That method saves the sign-in status and shows a dialog. Pressing OK asks
 * mProfileViewModel for the profile, and onProfileLoaded then picks the next screen and sends
 * tracking. All observers and the Facebook callback are registered once in onCreate, before any
 * button can start a request.
 */
package uk.co.privazo.privazo.ui.profile.signup

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.facebook.CallbackManager
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.databinding.ActivitySignUpBinding
import uk.co.privazo.privazo.di.Injectable
import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.model.objects.LoginResponse
import uk.co.privazo.privazo.model.objects.ProfileBuilder
import uk.co.privazo.privazo.model.objects.User
import uk.co.privazo.privazo.model.profile.AppleAuthRepository.AppleAuth
import uk.co.privazo.privazo.model.profile.SigUpRequest
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.tracking.AppTracking
import uk.co.privazo.privazo.model.tracking.DripObject
import uk.co.privazo.privazo.model.tracking.PropertiesGDPR
import uk.co.privazo.privazo.model.tracking.PropertiesSignUpParent
import uk.co.privazo.privazo.model.tracking.PropertiesSignUpStudent
import uk.co.privazo.privazo.model.tracking.PropertiesSignUpTeacher
import uk.co.privazo.privazo.ui.common.DialogUtils
import uk.co.privazo.privazo.ui.common.MyFacebookCallBack
import uk.co.privazo.privazo.ui.common.NetworkUtils
import uk.co.privazo.privazo.ui.common.isEmailFormat
import uk.co.privazo.privazo.ui.common.isPasswordValidate
import uk.co.privazo.privazo.ui.profile.BaseSignInSignUpActivity
import uk.co.privazo.privazo.ui.profile.OnProfileViewListener
import uk.co.privazo.privazo.ui.profile.ProfileViewModel
import uk.co.privazo.privazo.ui.profile.signin.SignInActivity
import uk.co.privazo.privazo.utils.click
import uk.co.privazo.privazo.utils.parseEmail
import uk.co.privazo.privazo.utils.parseName
import uk.co.privazo.privazo.utils.profileId

@SuppressLint("Registered")
class SignUpActivity : BaseSignInSignUpActivity(), OnProfileViewListener,
    OnSignUpViewListener, View.OnClickListener, HasAndroidInjector, Injectable {

    /**
     * Stays null until onCreate creates it; onActivityResult uses a safe call, so a result
     * arriving earlier is simply not given to Facebook.
     */
    private var mCallBackManager: CallbackManager? = null

    private lateinit var binding: ActivitySignUpBinding

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * The factory lambda runs on first access, which is in onCreate, so viewModelFactory must
     * already be injected by then or the lateinit read throws.
     */
    private val mProfileViewModel by viewModels<ProfileViewModel> { viewModelFactory }

    private val signUpViewModel by viewModels<SignUpViewModel> { viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sign_up)
        // Listeners and observers are attached before any click handler exists, so no response can
        // arrive before this screen is listening.
        signUpViewModel.onSignUpViewListener = this
        signUpViewModel.subscribeSignUpObserve(this)
        mProfileViewModel.subscribeProfileObserve(this)
        mProfileViewModel.onProfileViewListener = this
        // The loader starts hidden; each path shows it when a request starts and hides it on
        // failure or success.
        binding.prLoading.visibility = View.GONE
        binding.btnSignup.setOnClickListener(this)
        binding.btnSignupFb.setOnClickListener(this)
        binding.tvSignIn.setOnClickListener(this)
        binding.tvYear.setOnClickListener(this)
        binding.imgClose.setOnClickListener(this)
        // Only the three known types hide fields; a missing or unknown type leaves every field
        // visible.
        onHandlerShowView(intent.getStringExtra("USER_TYPE"))

        mCallBackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(mCallBackManager, object : MyFacebookCallBack<LoginResult>() {
            override fun onSuccess(loginResult: LoginResult?) {
                binding.prLoading.visibility = View.VISIBLE
                // The me request uses the fresh access token; its callback runs after the network
                // call returns and feeds the parsed fields to onHandlerSignUpFacebook.
                val request = GraphRequest.newMeRequest(loginResult?.accessToken) { jsonObject, _ ->
                    val profileId = loginResult?.accessToken?.userId
                            ?: ""
                    // Both values start null. If reading "email" throws, "name" is never read, so
                    // a response with a name but no email yields two nulls.
                    var email: String? = null
                    var name: String? = null
                    try {
                        email = jsonObject.getString("email")
                        name = jsonObject.getString("name")
                    } catch (e: Exception) {
                    }
                    onHandlerSignUpFacebook(profileId, email, name)
                    // The Facebook session is logged out right after the data is handed on,
                    // whatever path the hand-off took.
                    onLogoutFacebook()
                }

                val parameters = Bundle()
                // Restricts the Graph response to id, name and email; the callback above reads
                // only name and email from it.
                parameters.putString("fields", "id,name,email")
                request.parameters = parameters
                // Returns immediately; the loader stays visible until a later response or failure
                // hides it.
                request.executeAsync()
            }
        })

        // Failures from the sign-up requests always hide the loader, but a dialog appears only
        // when the error carries a non-null message.
        signUpViewModel.mRequestFailedLiveData.observe(this, Observer { error ->
            binding.prLoading.visibility = View.GONE
            error?.message?.let {
                showDialogLoginFailed(getString(R.string.dialog_tile_sign_up), it)
            }
        })

        binding.llSignUpGoogle.click {
            // signOut runs straight after the picker is launched, clearing the client's current
            // account; the chosen account is reported later through onRequestGoogleAccountSuccess.
            startActivityForResult(googleSignInClient.signInIntent, REQUEST_GOOGLE_SIGN_IN)
            googleSignInClient.signOut()
        }

        binding.llSignUpApple.click {
            // The Apple outcome comes back through appleAuthLiveData below, not as a return value.
            signUpViewModel.requestAppleAuth(this)
        }

        signUpViewModel.appleAuthLiveData.observe(this, Observer {
            when (it) {
                is AppleAuth.Success -> {
                    // This screen only sets the request value. The outcome comes back through the
                    // signUpAppleResponseLiveData observer registered in
                    // onHandlerResponseSignUpApple.
                    signUpViewModel.signUpAppleRequest.value = SigUpRequest(
                        email = it.user.email,
                        name = it.user.name,
                        profileId = it.user.profileId
                    )
                }
                is AppleAuth.Error -> {
                    // Only the dialog is shown here; the loader is left as it was.
                    showDialogLoginFailed(getString(R.string.dialog_tile_sign_up), it.message)
                }
            }
        })

        // Each response observer is registered once per onCreate; registering it again would show
        // duplicate dialogs for one response.
        onHandlerResponseSignUpGoogle()
        onHandlerResponseSignUpApple()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to the Facebook manager first, and super.onActivityResult still runs
        // for all request codes, including REQUEST_GOOGLE_SIGN_IN.
        mCallBackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The Google and Apple observers call this directly on success. The GDPR consent event is sent
     * first, with its granted flag taken from the email checkbox at that moment.
     */
    override fun onSignUpSuccess(loginResponse: LoginResponse) {
        val gdpr = PropertiesGDPR()
        gdpr.granted = binding.checkboxEmail.isChecked
        AppTracking.trackingDrip(DripObject(loginResponse.user?.email, gdpr.action, gdpr))
        // Status is saved before the dialog appears, so it persists even if the dialog is never
        // confirmed.
        saveSignInSignUpStatus(loginResponse)
        showDialogLoginSuccess(object : DialogUtils.CallBackListener {
            override fun onOkClick() {
                // The profile is fetched only from OK, using the new token; its arrival triggers
                // onProfileLoaded.
                mProfileViewModel.getMyProfile(loginResponse.token)
            }
        }, getString(R.string.dialog_tile_sign_up), loginResponse.message)
    }

    // Sends the new user to profile completion or subject selection, then tracks the sign-up
    override fun onProfileLoaded(user: User) {
        // The user is stored before any navigation, so the next screen can read it.
        UserUtils.saveUser(this, user)
        when (user.profile?.userType) {
            "student" -> {
                // `or` evaluates both sides without short-circuit; for example, year "2" with
                // university "" gives true, and the student goes to profile completion.
                if (user.profile?.year.isNullOrEmpty() or user.profile?.university.isNullOrEmpty()) {
                    startUpdateProfileActivity("SIGN_UP_TYPE", user.profile?.userType)
                } else {
                    startSelectingSubjectActivity()
                }
                val propertiesSignUpStudent = PropertiesSignUpStudent()
                propertiesSignUpStudent.email = user.email ?: ""
                propertiesSignUpStudent.name = user.name ?: ""
                propertiesSignUpStudent.school = user.profile?.university ?: ""
                // The tracked year comes from user.year, not from profile.year tested above.
                propertiesSignUpStudent.year = user.year
                AppTracking.trackingDrip(DripObject(propertiesSignUpStudent.email, propertiesSignUpStudent.action, propertiesSignUpStudent))
            }
            "teacher" -> {
                // Teachers need both university and degree; degree is also what gets tracked as
                // position below.
                if (user.profile?.university.isNullOrEmpty() or user.profile?.degree.isNullOrEmpty()) {
                    startUpdateProfileActivity("SIGN_UP_TYPE", user.profile?.userType)
                } else {
                    startSelectingSubjectActivity()
                }
                val propertiesSignUpTeacher = PropertiesSignUpTeacher()
                propertiesSignUpTeacher.email = user.email ?: ""
                propertiesSignUpTeacher.name = user.name ?: ""
                propertiesSignUpTeacher.school = user.profile?.university ?: ""
                propertiesSignUpTeacher.position = user.profile?.degree ?: ""
                AppTracking.trackingDrip(DripObject(propertiesSignUpTeacher.email, propertiesSignUpTeacher.action, propertiesSignUpTeacher))
            }
            else -> {
                // This branch covers "parent" and any other non-empty type, which go to subject
                // selection. Only a null or empty type (a Google or Apple sign-up) is sent to
                // finish the profile, with the type chosen for this sign-up.
                if (user.profile?.userType.isNullOrEmpty())
                    // Uses the type from the intent, because the loaded profile has none to pass
                    // on.
                    startUpdateProfileActivity("SIGN_UP_TYPE", intent.getStringExtra("USER_TYPE"))
                else
                    startSelectingSubjectActivity()
                // The parent tracking event is sent for every type besides student and teacher,
                // including a null one.
                val propertiesSignUpParent = PropertiesSignUpParent()
                propertiesSignUpParent.email = user.email ?: ""
                propertiesSignUpParent.name = user.name ?: ""
                AppTracking.trackingDrip(DripObject(propertiesSignUpParent.email, propertiesSignUpParent.action, propertiesSignUpParent))
            }
        }
    }

    /**
     * Converts the Google account into a SigUpRequest; the sign-up itself is triggered through the
     * LiveData value set in onHandlerSignUpGoogle.
     */
    override fun onRequestGoogleAccountSuccess(account: GoogleSignInAccount) {
        val email = account.parseEmail()
        val profileId = account.profileId()
        val name = account.parseName()
        onHandlerSignUpGoogle(SigUpRequest(
                email,
                name,
                profileId
        ))
    }

    /**
     * A failed Google account request is ignored: no dialog is shown and the loader is left
     * unchanged.
     */
    override fun onRequestGoogleAccountFailure(message: String) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnSignup -> {
                // The type is read from the intent on each tap, and the same value drives both
                // validation and the request body.
                if (isValidateField(intent.getStringExtra("USER_TYPE"))) {
                    binding.prLoading.visibility = View.VISIBLE
                    signUpViewModel.signUp(getSignUpData(intent.getStringExtra("USER_TYPE")))
                }
            }
            R.id.btnSignupFb -> {
                // The outcome returns through onActivityResult to the callback registered in
                // onCreate.
                LoginManager.getInstance().logInWithReadPermissions(this, SignInActivity.PERMISSION_FB)
            }
            R.id.tvSignIn -> {
                startActivity(Intent(this, SignInActivity::class.java))
                overridePendingTransition(R.transition.push_up_in, R.transition.push_up_out)
            }
            R.id.tvYear -> {
                DialogUtils.showDialogYearPicker(this, object : DialogUtils.OnYearListener {
                    override fun onYear(value: String) {
                        // The text shown here is the value that validation and getSignUpData later
                        // read as the year.
                        binding.tvYear.text = value
                    }
                })
            }
            R.id.imgClose -> finish()
        }
    }

    /**
     * user_type defaults to "parent" and is replaced only for teacher or student. For example, a
     * null type builds a parent request with just email, name and password.
     */
    private fun getSignUpData(userType: String?): ProfileBuilder {
        val profileBuilder = ProfileBuilder.Builder()
        profileBuilder.email(binding.edtEmail.text.toString())
        profileBuilder.name(binding.edtName.text.toString())
        profileBuilder.password(binding.edtPassword.text.toString())
        profileBuilder.user_type("parent")
        when (userType) {
            "teacher" -> {
                profileBuilder.university(binding.edtSchool.text.toString())
                profileBuilder.position(binding.edtPosition.text.toString())
                profileBuilder.user_type("teacher")
            }
            "student" -> {
                profileBuilder.university(binding.edtSchool.text.toString())
                profileBuilder.year(binding.tvYear.text.toString())
                profileBuilder.user_type("student")
            }
        }
        return profileBuilder.build()
    }

    /**
     * Parent hides position, year and school; teacher hides year; student hides position.
     */
    private fun onHandlerShowView(userType: String?) {
        when (userType) {
            "teacher" -> {
                binding.tvYear.visibility = View.GONE
            }
            "student" -> {
                binding.edtPosition.visibility = View.GONE
            }
            "parent" -> {
                binding.edtPosition.visibility = View.GONE
                binding.tvYear.visibility = View.GONE
                binding.edtSchool.visibility = View.GONE
            }
        }
    }

    /**
     * Checks run in a fixed order: common fields, password rule, type fields, email format, then
     * network. Each failure shows one dialog and returns false, so an empty email with a weak
     * password reports only the fill-information message.
     */
    private fun isValidateField(userType: String?): Boolean {
        val email = binding.edtEmail.text.toString()
        val name = binding.edtName.text.toString()
        val password = binding.edtPassword.text.toString()
        when {
            // `and` evaluates all three tests; any empty value falls to the else branch.
            email.isNotEmpty()
                    and password.isNotEmpty()
                    and name.isNotEmpty() -> {
                if (!password.isPasswordValidate()) {
                    showDialogLoginFailed(getString(R.string.dialog_tile_sign_up), getString(R.string.text_validate_characters_password))
                    return false
                }
                when (userType) {
                    "teacher" -> {
                        val school = binding.edtSchool.text.toString()
                        val position = binding.edtPosition.text.toString()
                        if (school.isEmpty() or position.isEmpty()) {
                            showDialogLoginFailed(getString(R.string.dialog_tile_sign_up), getString(R.string.dialog_message_fill_information))
                            return false
                        }
                    }
                    "student" -> {
                        val school = binding.edtSchool.text.toString()
                        val year = binding.tvYear.text.toString()
                        if (school.isEmpty() or year.isEmpty()) {
                            showDialogLoginFailed(getString(R.string.dialog_tile_sign_up), getString(R.string.dialog_message_fill_information))
                            return false
                        }
                    }

                }
                when {
                    !email.isEmailFormat() -> {
                        showDialogLoginFailed(getString(R.string.dialog_tile_sign_up), getString(R.string.dialog_message_validate_email))
                        return false
                    }
                    // Connectivity is checked last, so an offline user with a badly formed email
                    // sees the email message.
                    !NetworkUtils.isNetworkConnected(this) -> {
                        showDialogLoginFailed(getString(R.string.dialog_tile_sign_up), getString(R.string.dialog_message_check_status_internet))
                        return false
                    }
                }
            }
            else -> {
                showDialogLoginFailed(getString(R.string.dialog_tile_sign_up), getString(R.string.dialog_message_fill_information))
                return false
            }
        }
        return true
    }

    /**
     * Only parents sign up at once; a missing profileId, email or name becomes an empty string.
     */
    fun onHandlerSignUpFacebook(profileId: String?, email: String?, name: String?) {
        val userType = intent.getStringExtra("USER_TYPE")
        when (userType) {
            "parent" -> {
                val profileBuilder = ProfileBuilder.Builder()
                profileBuilder.profileId(profileId ?: "")
                profileBuilder.email(email ?: "")
                profileBuilder.name(name ?: "")
                profileBuilder.user_type("parent")
                signUpViewModel.signUpFacebook(profileBuilder.build())
            }
            else -> {
                // Every other type, null included, goes to profile completion with the Facebook
                // data passed on.
                startUpdateProfileActivity("SIGN_UP_TYPE", userType, profileId, name, email)
            }
        }
    }

    private fun onHandlerSignUpGoogle(signUpRequest: SigUpRequest) {
        // Assigning the value is the whole request; the response arrives through
        // signUpGoogleResponseLiveData.
        signUpViewModel.signUpGoogleRequest.value = signUpRequest
    }

    private fun onHandlerResponseSignUpGoogle() {
        // Loading shows the loader. Failure hides it and shows the API error, and Success hides it
        // and runs onSignUpSuccess. Any other Result kind changes nothing.
        signUpViewModel.signUpGoogleResponseLiveData.observe(this, Observer {
            if (it is Result.Loading) {
                binding.prLoading.visibility = View.VISIBLE
            } else if (it is Result.Failure) {
                binding.prLoading.visibility = View.GONE
                showDialogLoginFailed(getString(R.string.dialog_tile_sign_up), it.apiError.message)
            } else if (it is Result.Success) {
                binding.prLoading.visibility = View.GONE
                onSignUpSuccess(it.data)
            }
        })
    }

    private fun onHandlerResponseSignUpApple() {
        // Mirrors the Google observer, but for Apple responses started by the signUpAppleRequest
        // value set in onCreate.
        signUpViewModel.signUpAppleResponseLiveData.observe(this, Observer {
            if (it is Result.Loading) {
                binding.prLoading.visibility = View.VISIBLE
            } else if (it is Result.Failure) {
                binding.prLoading.visibility = View.GONE
                showDialogLoginFailed(getString(R.string.dialog_tile_sign_up), it.apiError.message)
            } else if (it is Result.Success) {
                binding.prLoading.visibility = View.GONE
                onSignUpSuccess(it.data)
            }
        })
    }
}
