/*
 * Feeds bad input to the sign-in, sign-up and profile forms and checks that each mistake shows its
 * own dialog while the stored state stays as it was. An empty token shows that neither rejected
 * form saved a session. After signing in, the profile tab's email and password forms are tried
 * with table-driven pairs of field values and expected messages. Finally the stored email is read
 * back from the repository, and a fresh sign-in with the original password confirms that it still
 * works.
 */
package uk.co.privazo.privazo.ui.profile

import android.content.Intent
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Test

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.User
import uk.co.privazo.privazo.model.profile.ProfileRepository
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.ui.JourneyTest
import uk.co.privazo.privazo.ui.main.MainActivity
import uk.co.privazo.privazo.ui.profile.signin.SignInActivity
import uk.co.privazo.privazo.ui.profile.signup.SignUpActivity

/**
 * Mistakes the forms catch: each is told in a dialog and changes nothing: an empty field, a badly
 * formed email, a short password, a wrong current password.
 */
class HarmlessMistakesTest : JourneyTest() {

    @Test
    fun eachMistakeIsToldAndNothingChanges() {
        val signIn = open(SignInActivity::class.java)
        type(signIn, R.id.edtPassword, "password1")
        // Only the password has been typed, so the first check is the empty-field one. Then an
        // email is added that the form rejects as malformed.
        tap(signIn, R.id.btnSignIn)
        assertEquals("Please fill in all the fields.", dialogOk())
        type(signIn, R.id.edtEmail, "sam@privazo")
        tap(signIn, R.id.btnSignIn)
        assertEquals("Please enter a valid email address.", dialogOk())
        // getToken still returns an empty string, which shows no session was saved.
        assertEquals("", UserUtils.getToken(context))

        val signUp = open(SignUpActivity::class.java, Intent().putExtra("USER_TYPE", "parent"))
        type(signUp, R.id.edtName, "Pip")
        type(signUp, R.id.edtEmail, "pip@privazo.example")
        // "short" has 5 characters, under the 8 the message asks for.
        type(signUp, R.id.edtPassword, "short")
        tap(signUp, R.id.btnSignup)
        assertEquals("The password must have at least 8 characters.", dialogOk())
        assertEquals("", UserUtils.getToken(context))

        UserUtils.saveUser(context, signIn().user)
        val main = open(MainActivity::class.java)
        tap(main, R.id.groupProfile)
        // Each entry pairs the values typed into the new and confirm email fields with the message
        // expected after Save.
        for ((fields, message) in listOf(
                listOf("sam@mail", "sam@mail") to "Please enter a valid email address.",
                listOf("sam@mail.example", "sam@mail.example.uk") to "The email addresses do not match.")) {
            type(main, R.id.edtNewEmail, fields[0])
            type(main, R.id.edtConfirmNewEmail, fields[1])
            tap(main, R.id.btnSaveEmail)
            assertEquals(message, dialogOk())
        }
        for ((fields, message) in listOf(
                listOf("password1", "short", "short") to "The password must have at least 8 characters.",
                listOf("password2", "password9x", "password9x") to "Current password is not validated")) {
            type(main, R.id.edtCurrentPassword, fields[0])
            type(main, R.id.edtNewPassword, fields[1])
            type(main, R.id.edtConfirmNewPassword, fields[2])
            tap(main, R.id.btnSavePassword)
            assertEquals(message, dialogOk())
        }
        // Both the screen and the server still hold the original email.
        assertEquals("sam@privazo.example", main.findViewById<TextView>(R.id.tvCurrentMail).text.toString())
        assertEquals("sam@privazo.example", call<User> { ProfileRepository().getProfile(UserUtils.getToken(context), it) }.value?.email)
        // Signing in with the original password shows it was not changed.
        signIn("sam@privazo.example", "password1")
    }
}
