/*
 * Inflates the sign-in and sign-up layouts under the app theme and wraps each root in its
 * generated binding class. It then checks that every binding field holds the view whose id it is
 * paired with. Both tests share one theme-wrapped inflater. The comparison goes through assertIds,
 * which reports any mismatch by the resource name of the expected id.
 */
package uk.co.privazo.privazo.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import uk.co.privazo.privazo.R

/**
 * The sign-in and sign-up screens reach every control through their binding; each field must hold
 * the view of its own id, or a tap goes nowhere or to the wrong action.
 */
@RunWith(RobolectricTestRunner::class)
class SignInSignUpBindingTest {

    /**
     * Wrapping the application in R.style.AppTheme makes the layouts inflate with the app theme's
     * attributes available, not only the bare application context.
     */
    private val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))

    /**
     * For each pair, compares the expected id with the id the bound view actually carries. The
     * resource entry name of the expected id serves as the failure message, so a wrong field is
     * reported as, for example, "edtEmail" rather than as a bare number.
     */
    private fun assertIds(expected: Map<Int, View>) = expected.forEach { (id, view) ->
        assertEquals(RuntimeEnvironment.getApplication().resources.getResourceEntryName(id), id, view.id)
    }

    @Test
    fun signInBindingHoldsEachControlOfTheLayout() {
        // The binding is built straight from a root inflated without a parent, with null as its
        // first argument, so only the field-to-view wiring is exercised.
        val binding = ActivitySignInBindingImpl(null, inflater.inflate(R.layout.activity_sign_in, null))
        // Ids written in snake case map to camel-case fields, e.g. ll_sign_In_google to
        // llSignInGoogle. A map keyed by id keeps one entry per id, so each control is listed
        // once.
        assertIds(mapOf(R.id.container to binding.container, R.id.imgClose to binding.imgClose,
            R.id.btnSignInFb to binding.btnSignInFb, R.id.ll_sign_In_google to binding.llSignInGoogle,
            R.id.ll_sign_In_apple to binding.llSignInApple, R.id.edtEmail to binding.edtEmail,
            R.id.edtPassword to binding.edtPassword, R.id.checkboxEmail to binding.checkboxEmail,
            R.id.btnSignIn to binding.btnSignIn, R.id.tvSignUp to binding.tvSignUp, R.id.prLoading to binding.prLoading))
    }

    @Test
    fun signUpBindingHoldsEachControlOfTheLayout() {
        // The sign-up layout reuses several ids from sign-in (container, imgClose, edtEmail,
        // edtPassword, checkboxEmail, prLoading). Each test therefore inflates its own layout, so
        // a field is checked against the view in its own screen.
        val binding = ActivitySignUpBindingImpl(null, inflater.inflate(R.layout.activity_sign_up, null))
        assertIds(mapOf(R.id.container to binding.container, R.id.imgClose to binding.imgClose,
            R.id.btnSignupFb to binding.btnSignupFb, R.id.ll_sign_up_google to binding.llSignUpGoogle,
            R.id.ll_sign_up_apple to binding.llSignUpApple, R.id.edtName to binding.edtName,
            R.id.edtEmail to binding.edtEmail, R.id.edtPassword to binding.edtPassword,
            R.id.edtSchool to binding.edtSchool, R.id.tvYear to binding.tvYear, R.id.edtPosition to binding.edtPosition,
            R.id.checkboxEmail to binding.checkboxEmail, R.id.btnSignup to binding.btnSignup,
            R.id.tvSignIn to binding.tvSignIn, R.id.prLoading to binding.prLoading))
    }
}
