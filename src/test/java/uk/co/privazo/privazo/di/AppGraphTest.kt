/*
 * Starts the sign-up and sign-in activities through Robolectric so that injection fills their
 * viewModelFactory, then obtains each view model through that factory. A view model starts its
 * call when a request is set on one LiveData and reports on a response LiveData. The helper answer
 * observes that response and turns the main looper until a result other than Loading arrives. The
 * test signs up with a Google id, then signs in with the same id, and checks that both answers
 * describe one account with a fresh token. ServerTest starts a new server before each test, so no
 * server state carries over from other tests.
 */
package uk.co.privazo.privazo.di

import android.content.Intent
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.model.ServerTest
import uk.co.privazo.privazo.model.objects.LoginResponse
import uk.co.privazo.privazo.model.profile.SigInRequest
import uk.co.privazo.privazo.model.profile.SigUpRequest
import uk.co.privazo.privazo.ui.profile.signin.SignInActivity
import uk.co.privazo.privazo.ui.profile.signin.SignInViewModel
import uk.co.privazo.privazo.ui.profile.signup.SignUpActivity
import uk.co.privazo.privazo.ui.profile.signup.SignUpViewModel

/**
 * The activities the Dagger graph injects get their view-model factory as they start, and its view
 * models reach the stand-in server through the graph's Retrofit (Moshi both ways).
 */
class AppGraphTest : ServerTest() {

    @Test
    fun injectedScreensSignUpThenSignInWithGoogleThroughTheGraph() {
        // setup() drives the activity through create, start and resume, so the injected
        // viewModelFactory is set before the next line reads it. The intent carries USER_TYPE
        // "student".
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, Intent().putExtra("USER_TYPE", "student")).setup().get()
        // Passing the activity as the owner scopes the view model to that screen. Passing the
        // injected factory means the view model is built with what the graph provides.
        val signUpModel = ViewModelProvider(signUp, signUp.viewModelFactory)[SignUpViewModel::class.java]
        // The arguments are email, name and the Google id "g-7". Sign-in below reuses that id to
        // find the same account.
        signUpModel.signUpGoogleRequest.value = SigUpRequest("gia@privazo.example", "Gia Google", "g-7")
        val created = answer(signUpModel.signUpGoogleResponseLiveData)

        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        val signInModel = ViewModelProvider(signIn, signIn.viewModelFactory)[SignInViewModel::class.java]
        signInModel.signInGoogleRequest.value = SigInRequest("g-7")
        val login = answer(signInModel.signInGoogleResponseLiveData)

        assertEquals("gia@privazo.example", login.user.email)
        // Matching user ids show that sign-in by Google id found the account that sign-up created,
        // not a new one.
        assertEquals(created.user.id, login.user.id)
        // Sign-in must hand out a non-blank token that differs from the one issued at sign-up.
        assertTrue(login.token.isNotBlank() && login.token != created.token)
    }

    /**
     * Keeps the first result that is not Loading. The observer is added forever, so it runs
     * without a lifecycle owner. Unlike ServerTest.waitFor, the loop does not fail on timeout; if
     * ten seconds pass with no result, or the result is a Failure, the cast on the last line
     * throws and fails the test.
     */
    private fun answer(live: LiveData<Result<LoginResponse>>): LoginResponse {
        var result: Result<LoginResponse>? = null
        live.observeForever { if (it !is Result.Loading) result = it }
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            // LiveData delivers on the main thread, so idling the main looper lets queued values
            // reach the observer. The short sleep gives the network call time to finish between
            // turns.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(2)
        }
        return (result as Result.Success).data
    }
}
