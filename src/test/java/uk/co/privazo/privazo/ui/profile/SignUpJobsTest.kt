/*
 * Signs up a teacher, a student and a parent by email from one chooser, then signs up a parent
 * with Facebook and a teacher with Apple. For each account type the form must show only that
 * type's fields, and the saved profile must hold what was typed. A type whose details are still
 * incomplete after a social sign-up goes to UpdateProfileActivity first. Every finished sign-up
 * opens SubjectSelectionActivity, and a later sign-in with a complete profile opens MainActivity.
 */
package uk.co.privazo.privazo.ui.profile

import android.content.Intent
import android.view.View

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.ui.JourneyTest
import uk.co.privazo.privazo.ui.main.MainActivity
import uk.co.privazo.privazo.ui.profile.signin.SignInActivity
import uk.co.privazo.privazo.ui.profile.signup.ChooseTypeSignUpActivity
import uk.co.privazo.privazo.ui.profile.signup.SignUpActivity
import uk.co.privazo.privazo.ui.profile.signup.UpdateProfileActivity
import uk.co.privazo.privazo.ui.profile.subject.SubjectSelectionActivity

/** Signing up by email as each account type, and through the Facebook and Apple stand-ins. */
class SignUpJobsTest : JourneyTest() {

    @Test
    fun eachAccountTypeSignsUpByEmailThenPicksSubjects() {
        // The same chooser is reused for all three types, each tap starting a fresh
        // SignUpActivity.
        val choose = open(ChooseTypeSignUpActivity::class.java)
        for ((button, kind) in listOf(R.id.btnTeacher to "teacher", R.id.btnStudent to "student", R.id.btnParent to "parent")) {
            tap(choose, button)
            val signUp = follow(choose, SignUpActivity::class.java)
            // Visibility of school, year and position for each type: for example, a teacher
            // expects [true, false, true] and a parent expects all false.
            assertEquals(listOf(kind != "parent", kind == "student", kind == "teacher"),
                listOf(R.id.edtSchool, R.id.tvYear, R.id.edtPosition).map { signUp.findViewById<View>(it).visibility == View.VISIBLE })
            type(signUp, R.id.edtName, "Kit $kind")
            type(signUp, R.id.edtEmail, "$kind@privazo.example")
            type(signUp, R.id.edtPassword, "password22")
            if (kind != "parent") type(signUp, R.id.edtSchool, "Bay College")
            if (kind == "teacher") type(signUp, R.id.edtPosition, "Head of Maths")
            if (kind == "student") {
                tap(signUp, R.id.tvYear)
                // Item 5 of the year list is the one the expectation below stores as "Year 12".
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5)
            }
            tap(signUp, R.id.btnSignup)
            assertEquals("Welcome, Kit $kind! Your account is ready.", dialogOk())
            started(signUp, SubjectSelectionActivity::class.java)
            val profile = UserUtils.getUser(context)!!.profile!!
            // The position typed by the teacher is stored in the profile's degree field. A parent
            // has no school, year or degree.
            assertEquals(mapOf("teacher" to listOf("teacher", "Bay College", null, "Head of Maths"),
                "student" to listOf("student", "Bay College", "Year 12", null), "parent" to listOf("parent", null, null, null))[kind],
                listOf(profile.userType, profile.university, profile.year, profile.degree))
        }

        // The teacher's next sign-in finds the profile complete.
        val signIn = open(SignInActivity::class.java)
        type(signIn, R.id.edtEmail, "teacher@privazo.example")
        type(signIn, R.id.edtPassword, "password22")
        tap(signIn, R.id.btnSignIn)
        dialogOk()
        started(signIn, MainActivity::class.java)
    }

    @Test
    fun aParentSignsUpWithFacebookAndATeacherWithAppleThenSignsInAgain() {
        withAccount("facebook", "fb-5|pat@privazo.example|Pat") {
            val signUp = open(SignUpActivity::class.java, Intent().putExtra("USER_TYPE", "parent"))
            tap(signUp, R.id.btnSignupFb)
            answerSignIn(signUp)
            dialogOk()
            // A parent signing up with Facebook goes straight to subject selection, with no
            // completion form.
            started(signUp, SubjectSelectionActivity::class.java)
        }
        assertEquals("parent", UserUtils.getUser(context)?.profile?.userType)

        // After a look at the sign-in screen, Facebook still answers the sign-up form.
        val start = open(StartControllerActivity::class.java)
        tap(start, R.id.btnSignup)
        val choose = follow(start, ChooseTypeSignUpActivity::class.java)
        tap(choose, R.id.btnStudent)
        val student = follow(choose, SignUpActivity::class.java)
        tap(student, R.id.tvSignIn)
        tap(follow(student, SignInActivity::class.java), R.id.imgClose)
        withAccount("facebook", "fb-7|sue@privazo.example|Sue") {
            tap(student, R.id.btnSignupFb)
            answerSignIn(student)
        }
        // A student signing up with Facebook needs the completion form, which receives the
        // account's id in FB_PROFILE_ID.
        assertEquals("fb-7", started(student, UpdateProfileActivity::class.java).getStringExtra("FB_PROFILE_ID"))

        withAccount("apple", "a-5|tom@privazo.example|Tom") {
            val signUp = open(SignUpActivity::class.java, Intent().putExtra("USER_TYPE", "teacher"))
            tap(signUp, R.id.ll_sign_up_apple)
            dialogOk()
            val update = follow(signUp, UpdateProfileActivity::class.java)
            // For a teacher the completion form shows the degree field, which takes the position.
            assertEquals(View.VISIBLE, update.findViewById<View>(R.id.edtDegree).visibility)
            type(update, R.id.edtSchool, "Bay College")
            type(update, R.id.edtDegree, "Head of Science")
            tap(update, R.id.btnSignup)
            started(update, SubjectSelectionActivity::class.java)

            // The second Apple sign-in runs inside the same withAccount block, so it uses the same
            // Apple account.
            val signIn = open(SignInActivity::class.java)
            tap(signIn, R.id.ll_sign_In_apple)
            dialogOk()
            started(signIn, MainActivity::class.java)
        }
        assertEquals(listOf("teacher", "Bay College", "Head of Science"),
            UserUtils.getUser(context)!!.profile!!.run { listOf(userType, university, degree) })
    }
}
