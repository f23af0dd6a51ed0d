package uk.co.privazo.privazo.ui.profile

import android.content.Intent
import android.os.Bundle

import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.LoginResponse
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.ui.common.DialogUtils
import uk.co.privazo.privazo.ui.common.HasSupportFragmentInjectorActivity
import uk.co.privazo.privazo.ui.main.MainActivity
import uk.co.privazo.privazo.ui.profile.signup.UpdateProfileActivity
import uk.co.privazo.privazo.ui.profile.subject.SubjectSelectionActivity

/**
 * What the sign-in, sign-up and profile-completion screens share: the Google client and its
 * result, the Facebook log-out, saving the session, the dialogs and the next screens. Dagger
 * injects its subclasses (fragment injector and view model factory).
 */
abstract class BaseSignInSignUpActivity : HasSupportFragmentInjectorActivity() {

    companion object {
        /** The request code under which the subclasses start googleSignInClient.signInIntent. */
        const val REQUEST_GOOGLE_SIGN_IN = 1
    }

    lateinit var googleSignInClient: GoogleSignInClient

    abstract fun onRequestGoogleAccountSuccess(account: GoogleSignInAccount)

    abstract fun onRequestGoogleAccountFailure(message: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, options)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            try {
                val account = GoogleSignIn.getSignedInAccountFromIntent(data)
                    .getResult(ApiException::class.java)
                onRequestGoogleAccountSuccess(account)
            } catch (e: ApiException) {
                onRequestGoogleAccountFailure(e.message ?: "")
            }
        }
    }

    /**
     * The Facebook session is only needed to learn the account, so it is dropped at once.
     */
    fun onLogoutFacebook() {
        LoginManager.getInstance().logOut()
    }

    /**
     * Keeps the token and the user, which makes the app logged in.
     */
    fun saveSignInSignUpStatus(loginResponse: LoginResponse) {
        UserUtils.saveToken(this, loginResponse.token)
        loginResponse.user?.let { UserUtils.saveUser(this, it) }
    }

    /**
     * Opens the screen that asks for the profile fields still missing. A non-blank fbProfileId
     * makes that screen create the Facebook account with the given name and email.
     */
    fun startUpdateProfileActivity(
        joinType: String,
        userType: String?,
        fbProfileId: String? = "",
        name: String? = null,
        email: String? = null
    ) {
        val intent = Intent(this, UpdateProfileActivity::class.java)
        intent.putExtra("JOIN_TYPE", joinType)
        intent.putExtra("USER_TYPE", userType)
        intent.putExtra("FB_PROFILE_ID", fbProfileId ?: "")
        intent.putExtra("EXTRA_SING_UP_NAME", name)
        intent.putExtra("EXTRA_SING_UP_EMAIL", email)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    /**
     * Subject selection starts a new task: the logged-out screens below are left behind.
     */
    fun startSelectingSubjectActivity() {
        startNewTask(Intent(this, SubjectSelectionActivity::class.java))
    }

    /**
     * The main screen starts a new task, so its tabs are built for the logged-in user.
     */
    fun startMainActivity() {
        startNewTask(Intent(this, MainActivity::class.java))
    }

    private fun startNewTask(intent: Intent) {
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        finish()
    }

    fun showDialogLoginFailed(title: String, message: String) {
        DialogUtils.showDialog(this, DialogUtils.Message().apply {
            this.title = title
            this.message = message
        })
    }

    fun showDialogLoginSuccess(listener: DialogUtils.CallBackListener, title: String, message: String) {
        DialogUtils.showDialog(this, DialogUtils.Message().apply {
            this.title = title
            this.message = message
        }, listener)
    }
}
