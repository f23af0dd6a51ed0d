/*
 * Drives a Google sign-up from the sign-up screen through the profile-completion form and checks
 * the result on the server. The account screen's result is answered by hand and the confirmation
 * dialog is accepted. The intent that follows is checked, then reused to build
 * UpdateProfileActivity, so its extras reach the form unchanged. Saving the form must open subject
 * selection, and a fresh profile read with the saved token must show the typed school and year.
 */
package uk.co.privazo.privazo.ui.profile

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.ServerTest
import uk.co.privazo.privazo.model.objects.User
import uk.co.privazo.privazo.model.profile.ProfileRepository
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.ui.profile.signup.SignUpActivity
import uk.co.privazo.privazo.ui.profile.signup.UpdateProfileActivity
import uk.co.privazo.privazo.ui.profile.subject.SubjectSelectionActivity

/**
 * A Google sign-up (which sends no user type) must go on to the profile-completion screen with a
 * blank Facebook id, saved session and all, so that the form updates the new account.
 */
class ProfileCompletionTest : ServerTest() {

    /**
     * Spins the main looper for real wall-clock time so that work finishing on other threads, such
     * as network answers, is posted back and run. A single idle() would only run what is already
     * queued.
     */
    private fun idle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * The cast fails if the newest dialog is not an appcompat AlertDialog.
     */
    private fun confirmDialog() {
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun aGoogleSignUpCompletesItsProfileThenPicksSubjects() {
        // System properties are global to the JVM, so the finally block clears this one to keep
        // later tests from inheriting it.
        System.setProperty("privazo.signin.google", "g-31|gail@privazo.example|Gail")
        try {
            val signUp = Robolectric.buildActivity(SignUpActivity::class.java,
                Intent().putExtra("USER_TYPE", "student")).setup().get()
            // Past the click debounce of the Google row.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            signUp.findViewById<View>(R.id.ll_sign_up_google).performClick()
            // The Google click starts an account screen for a result. Answering it with RESULT_OK
            // and an empty intent lets the sign-up carry on.
            val request = shadowOf(signUp).nextStartedActivityForResult
            shadowOf(signUp).receiveResult(request.intent, Activity.RESULT_OK, Intent())
            idle(3000)
            confirmDialog()
            idle(3000)

            val next = shadowOf(signUp).nextStartedActivity
            assertEquals(UpdateProfileActivity::class.java.name, next.component?.className)
            // getStringExtra gives null when an extra is missing, so this checks that the id is
            // present and set to "" rather than left out.
            assertEquals("", next.getStringExtra("FB_PROFILE_ID"))

            val update = Robolectric.buildActivity(UpdateProfileActivity::class.java, next).setup().get()
            update.findViewById<EditText>(R.id.edtSchool).setText("Hill School")
            update.findViewById<TextView>(R.id.tvYear).text = "Year 12"
            update.findViewById<View>(R.id.btnSignup).performClick()
            idle(3000)

            assertEquals(SubjectSelectionActivity::class.java.name,
                shadowOf(update).nextStartedActivity.component?.className)
            // value!! fails the test if the read gave no profile. The school typed into edtSchool
            // comes back in the profile's university field.
            val saved = call<User> { ProfileRepository().getProfile(UserUtils.getToken(context), it) }.value!!
            assertEquals("Hill School", saved.profile?.university)
            assertEquals("Year 12", saved.profile?.year)
        } finally {
            System.clearProperty("privazo.signin.google")
        }
    }
}
