/*
 * Shows a prompt to sign in, whose header title can be set from the "HEADER_NAME" argument, with
 * two buttons that open the sign-in screen or the sign-up type screen, each sliding in with the
 * push-up transition.
 */
package uk.co.privazo.privazo.ui.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.ui.profile.signin.SignInActivity
import uk.co.privazo.privazo.ui.profile.signup.ChooseTypeSignUpActivity
import uk.co.privazo.privazo.widget.ViewHeader

class RequireLoginFragment : Fragment() {


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_require_sigin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments or without that key, the header keeps the title set in the layout.
        arguments?.let {
            it.getString("HEADER_NAME")?.let {
                requireView().findViewById<ViewHeader>(R.id.viewHeader).setTitle(it)
            }
        }
        requireView().findViewById<AppCompatButton>(R.id.btnSignIn).setOnClickListener {
            // The new activity opens on top without finishing the host, so going back returns to
            // this prompt.
            startActivity(Intent(context, SignInActivity::class.java))
            // Applied right after startActivity so that the transition affects this launch;
            // skipped when the fragment has no activity.
            activity?.overridePendingTransition(R.transition.push_up_in, R.transition.push_up_out)
        }
        requireView().findViewById<AppCompatButton>(R.id.btnSignUp).setOnClickListener {
            startActivity(Intent(context, ChooseTypeSignUpActivity::class.java))
            activity?.overridePendingTransition(R.transition.push_up_in, R.transition.push_up_out)
        }
    }
}
