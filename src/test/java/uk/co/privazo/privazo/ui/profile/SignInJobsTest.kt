/*
 * Checks the start chooser's two buttons and every sign-in route for an existing account. A wrong
 * password must be refused with nothing saved, and the right one must open the main screen.
 * socialAccount first creates a completed student account for each provider, then clears local
 * data so every sign-in starts signed out. Each successful sign-in must open MainActivity with
 * exactly NEW_TASK and CLEAR_TASK, checked by assertMainInNewTask, and must save the matching
 * user.
 */
package uk.co.privazo.privazo.ui.profile

import android.content.Intent

import org.junit.Assert.assertEquals
import org.junit.Test

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.LoginResponse
import uk.co.privazo.privazo.model.objects.Profile
import uk.co.privazo.privazo.model.objects.ProfileBuilder
import uk.co.privazo.privazo.model.profile.ProfileRepository
import uk.co.privazo.privazo.model.profile.SigUpRequest
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.retrofit.ApiClient
import uk.co.privazo.privazo.ui.JourneyTest
import uk.co.privazo.privazo.ui.main.MainActivity
import uk.co.privazo.privazo.ui.profile.signin.SignInActivity
import uk.co.privazo.privazo.ui.profile.signup.ChooseTypeSignUpActivity
import uk.co.privazo.privazo.ui.profile.signup.SignUpActivity

/** The start chooser, and signing in by password and through the Facebook, Google and Apple stand-ins. */
class SignInJobsTest : JourneyTest() {

    private val repository = ProfileRepository()

    @Test
    fun theStartChooserOpensSignInAndSignUp() {
        val start = open(StartControllerActivity::class.java)
        tap(start, R.id.btnSignIn)
        follow(start, SignInActivity::class.java)
        tap(start, R.id.btnSignup)
        follow(start, ChooseTypeSignUpActivity::class.java)
    }

    @Test
    fun aWrongPasswordIsRefusedThenTheRightOneOpensTheMainScreen() {
        val signIn = open(SignInActivity::class.java)
        type(signIn, R.id.edtEmail, "sam@privazo.example")
        type(signIn, R.id.edtPassword, "password2")
        tap(signIn, R.id.btnSignIn)
        assertEquals("The email or password is incorrect", dialogOk())
        // A refused sign-in leaves the saved token empty.
        assertEquals("", UserUtils.getToken(signIn))

        type(signIn, R.id.edtPassword, "password1")
        tap(signIn, R.id.btnSignIn)
        assertEquals("Welcome back, Sam Student", dialogOk())
        assertMainInNewTask(started(signIn, MainActivity::class.java))
        assertEquals("Sam Student", UserUtils.getUser(signIn)?.name)
    }

    @Test
    fun facebookGoogleAndAppleAccountsSignIn() {
        // Creates the accounts facebook-1, google-1 and apple-1 before any of them signs in.
        for (provider in listOf("facebook", "google", "apple")) socialAccount(provider, "$provider-1")
        for ((provider, id, button) in listOf(Triple("facebook", "facebook-1", R.id.btnSignInFb),
                Triple("google", "google-1", R.id.ll_sign_In_google), Triple("apple", "apple-1", R.id.ll_sign_In_apple))) {
            val signIn = open(SignInActivity::class.java)
            withAccount(provider, id) {
                tap(signIn, button)
                // Facebook and Google answer through the result of their account screen.
                if (provider != "apple") answerSignIn(signIn)
            }
            assertEquals("Welcome back", dialogOk())
            assertMainInNewTask(started(signIn, MainActivity::class.java))
            assertEquals("$id@privazo.example", UserUtils.getUser(signIn)?.email)
        }

        // After a look at the sign-up form, Facebook still answers the sign-in screen.
        val start = open(StartControllerActivity::class.java)
        tap(start, R.id.btnSignIn)
        val signIn = follow(start, SignInActivity::class.java)
        tap(signIn, R.id.tvSignUp)
        val choose = follow(signIn, ChooseTypeSignUpActivity::class.java)
        tap(choose, R.id.btnStudent)
        // Closes the sign-up form and then the chooser, coming back to the same sign-in screen
        // before Facebook is tried again.
        tap(follow(choose, SignUpActivity::class.java), R.id.imgClose)
        tap(choose, R.id.imgClose)
        withAccount("facebook", "facebook-1") {
            tap(signIn, R.id.btnSignInFb)
            answerSignIn(signIn)
        }
        assertEquals("Welcome back", dialogOk())
        assertMainInNewTask(started(signIn, MainActivity::class.java))
    }

    /** A student account of [provider], signed up and completed through the app's repositories. */
    private fun socialAccount(provider: String, id: String) {
        // Facebook goes through the repository, while Google and Apple call the API service
        // directly. body()!! fails if the response has no body.
        val api = ApiClient.getInstance().apiService
        val request = SigUpRequest("$id@privazo.example", id, id)
        val login = when (provider) {
            "facebook" -> call<LoginResponse> { repository.signUpFacebook(ProfileBuilder.Builder().profileId(id)
                .email("$id@privazo.example").name(id).build(), it) }.value!!
            "google" -> await { api.signUpGoogle(request).body()!! }
            else -> await { api.signUpApple(request).body()!! }
        }
        // The profile update below takes no token argument, so this token is saved first to tie
        // the update to the new account.
        UserUtils.saveToken(context, login.token)
        call<Profile> { repository.updateProfile(ProfileBuilder.Builder().user_type("student").university("Hill School")
            .year("Year 12").build(), it) }
        // Clearing the app's data afterwards leaves the actual sign-in test to start signed out.
        UserUtils.clearData(context)
    }

    /**
     * Compares the whole flag set, so any extra or missing flag fails.
     */
    private fun assertMainInNewTask(intent: Intent) =
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
}
