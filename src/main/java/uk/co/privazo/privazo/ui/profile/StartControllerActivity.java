/*
 * Start screen with three buttons that open sign-in, the sign-up type choice or the main browsing
 * screen, each with the same push-up transition. onCreate makes this activity the click listener
 * of all three buttons, and onClick picks the target by view id.
 */
package uk.co.privazo.privazo.ui.profile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.privazo.privazo.R;
import uk.co.privazo.privazo.ui.main.MainActivity;
import uk.co.privazo.privazo.ui.profile.signin.SignInActivity;
import uk.co.privazo.privazo.ui.profile.signup.ChooseTypeSignUpActivity;

@SuppressLint("Registered")
public final class StartControllerActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // A boxed Integer lets a null view map to null, which matches no button and falls through
        // doing nothing.
        Integer viewId;
        if (view != null) {
            viewId = view.getId();
        } else {
            viewId = null;
        }
        if (viewId == null || viewId != R.id.btnSignIn) {
            if (viewId == null || viewId != R.id.btnSignup) {
                if (viewId != null && viewId == R.id.btnBrowseSubjects) {
                    startActivity(new Intent(this, MainActivity.class));
                    // Called right after startActivity so the transition applies to the screen
                    // just opened.
                    overridePendingTransition(R.transition.push_up_in, R.transition.push_up_out);
                }
            } else {
                startActivity(new Intent(this, ChooseTypeSignUpActivity.class));
                overridePendingTransition(R.transition.push_up_in, R.transition.push_up_out);
            }
        } else {
            startActivity(new Intent(this, SignInActivity.class));
            overridePendingTransition(R.transition.push_up_in, R.transition.push_up_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain these three ids.
        setContentView(R.layout.activity_splash_controller);
        // If the layout lacks an id, findViewById returns null and setOnClickListener throws a
        // NullPointerException here.
        findViewById(R.id.btnSignIn).setOnClickListener(this);
        findViewById(R.id.btnSignup).setOnClickListener(this);
        findViewById(R.id.btnBrowseSubjects).setOnClickListener(this);
    }
}
