/*
 * Holds direct references to the fifteen views of the sign-up screen. These are the sign-up and
 * Facebook buttons, the email checkbox, five text fields for name, email, password, school and
 * position, the close image, the Apple and Google rows, the progress bar and two text views. The
 * fields are final and assigned once in the protected constructor. A concrete subclass calls that
 * constructor after it has found each view in the inflated layout, so callers can use the views
 * without further lookups.
 */
package uk.co.privazo.privazo.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.ViewDataBinding;

public abstract class ActivitySignUpBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnSignup;

  @NonNull
  public final AppCompatButton btnSignupFb;

  @NonNull
  public final AppCompatCheckBox checkboxEmail;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final EditText edtEmail;

  @NonNull
  public final EditText edtName;

  @NonNull
  public final EditText edtPassword;

  @NonNull
  public final EditText edtPosition;

  @NonNull
  public final EditText edtSchool;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final LinearLayout llSignUpApple;

  @NonNull
  public final LinearLayout llSignUpGoogle;

  @NonNull
  public final ProgressBar prLoading;

  @NonNull
  public final TextView tvSignIn;

  @NonNull
  public final TextView tvYear;

  /**
   * Forwards the binding component, root and observed local field count to ViewDataBinding, then
   * stores each view. The parameter order is alphabetical by field name, not screen order; for
   * example edtEmail precedes edtName. A subclass that passes views in any other sequence would
   * store them in the wrong fields.
   */
  protected ActivitySignUpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnSignup, AppCompatButton btnSignupFb, AppCompatCheckBox checkboxEmail,
      FrameLayout container, EditText edtEmail, EditText edtName, EditText edtPassword,
      EditText edtPosition, EditText edtSchool, ImageView imgClose, LinearLayout llSignUpApple,
      LinearLayout llSignUpGoogle, ProgressBar prLoading, TextView tvSignIn, TextView tvYear) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSignup = btnSignup;
    this.btnSignupFb = btnSignupFb;
    this.checkboxEmail = checkboxEmail;
    this.container = container;
    this.edtEmail = edtEmail;
    this.edtName = edtName;
    this.edtPassword = edtPassword;
    this.edtPosition = edtPosition;
    this.edtSchool = edtSchool;
    this.imgClose = imgClose;
    this.llSignUpApple = llSignUpApple;
    this.llSignUpGoogle = llSignUpGoogle;
    this.prLoading = prLoading;
    this.tvSignIn = tvSignIn;
    this.tvYear = tvYear;
  }
}
