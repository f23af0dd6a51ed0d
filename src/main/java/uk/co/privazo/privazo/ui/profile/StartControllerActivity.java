package uk.co.privazo.privazo.ui.profile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.privazo.privazo.R;
import uk.co.privazo.privazo.ui.main.MainActivity;
import uk.co.privazo.privazo.ui.profile.signin.SignInActivity;
import uk.co.privazo.privazo.ui.profile.signup.ChooseTypeSignUpActivity;

/**
 * Start screen with three choices: sign in, sign up or browse subjects. Each opens its activity
 * with the push-up transition.
 */
@SuppressLint("Registered")
public final class StartControllerActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // The id is boxed so that a null view maps to null and falls through every branch without
        // doing anything.
        Integer viewId;
        if (view != null) {
            viewId = view.getId();
        } else {
            viewId = null;
        }
        // Ids are checked in the order sign in, sign up, browse. Any other id does nothing.
        if (viewId == null || viewId != R.id.btnSignIn) {
            if (viewId == null || viewId != R.id.btnSignup) {
                if (viewId != null && viewId == R.id.btnBrowseSubjects) {
                    this.startActivity(new Intent(this, MainActivity.class));
                    // This must follow startActivity so that the transition applies to that
                    // launch.
                    this.overridePendingTransition(R.transition.push_up_in, R.transition.push_up_out);
                }
            } else {
                this.startActivity(new Intent(this, ChooseTypeSignUpActivity.class));
                this.overridePendingTransition(R.transition.push_up_in, R.transition.push_up_out);
            }
        } else {
            this.startActivity(new Intent(this, SignInActivity.class));
            this.overridePendingTransition(R.transition.push_up_in, R.transition.push_up_out);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain these three ids. Browse is a LinearLayout, so casting it to
        // Button would throw.
        this.setContentView(R.layout.activity_splash_controller);
        ((Button) this.findViewById(R.id.btnSignIn)).setOnClickListener(this);
        ((Button) this.findViewById(R.id.btnSignup)).setOnClickListener(this);
        ((LinearLayout) this.findViewById(R.id.btnBrowseSubjects)).setOnClickListener(this);
    }
}
