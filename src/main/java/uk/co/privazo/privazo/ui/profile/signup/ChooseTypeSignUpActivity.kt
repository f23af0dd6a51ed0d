/*
 * Offers three sign-up roles and a close button. Tapping a role starts SignUpActivity with that
 * role's USER_TYPE string and a slide-in animation; close finishes this screen.
 */
package uk.co.privazo.privazo.ui.profile.signup

import android.content.Intent
import android.os.Bundle
import android.view.View

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.ui.common.BaseActivity

/**
 * Asks who is signing up and opens SignUpActivity with that USER_TYPE ("student", "teacher" or
 * "parent"), which decides the fields of the form.
 */
class ChooseTypeSignUpActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_type_sign_up)
        // The activity is the one click listener for all four views, and onClick tells them apart
        // by id.
        findViewById<View>(R.id.btnStudent).setOnClickListener(this)
        findViewById<View>(R.id.btnTeacher).setOnClickListener(this)
        findViewById<View>(R.id.btnParent).setOnClickListener(this)
        findViewById<View>(R.id.imgClose).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // A null view, or an id other than these four, does nothing.
        when (view?.id) {
            R.id.btnStudent -> startSignUp("student")
            R.id.btnTeacher -> startSignUp("teacher")
            R.id.btnParent -> startSignUp("parent")
            R.id.imgClose -> finish()
        }
    }

    private fun startSignUp(userType: String) {
        // This screen is not finished, so going back from the form returns to the role choice.
        startActivity(Intent(this, SignUpActivity::class.java).putExtra("USER_TYPE", userType))
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }
}
