/*
 * Holds direct references to the eleven views of the sign-in screen: the sign-in and Facebook
 * buttons, the email checkbox, the email and password fields, the close image, the Apple and
 * Google rows, the progress bar and the sign-up text. Callers can use them without looking views
 * up. Each field is final and set once by the protected constructor. A concrete subclass calls
 * that constructor after it has located every view in the inflated layout.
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

public abstract class ActivitySignInBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnSignIn;

  @NonNull
  public final AppCompatButton btnSignInFb;

  @NonNull
  public final AppCompatCheckBox checkboxEmail;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final EditText edtEmail;

  @NonNull
  public final EditText edtPassword;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final LinearLayout llSignInApple;

  @NonNull
  public final LinearLayout llSignInGoogle;

  @NonNull
  public final ProgressBar prLoading;

  @NonNull
  public final TextView tvSignUp;

  /**
   * Passes the binding component, the root view and the count of observed local fields up to
   * ViewDataBinding, then stores each view. Arguments are in alphabetical field order, so a
   * subclass must supply them in exactly this sequence or the views will be stored in the wrong
   * fields.
   */
  protected ActivitySignInBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnSignIn, AppCompatButton btnSignInFb, AppCompatCheckBox checkboxEmail,
      FrameLayout container, EditText edtEmail, EditText edtPassword, ImageView imgClose,
      LinearLayout llSignInApple, LinearLayout llSignInGoogle, ProgressBar prLoading,
      TextView tvSignUp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSignIn = btnSignIn;
    this.btnSignInFb = btnSignInFb;
    this.checkboxEmail = checkboxEmail;
    this.container = container;
    this.edtEmail = edtEmail;
    this.edtPassword = edtPassword;
    this.imgClose = imgClose;
    this.llSignInApple = llSignInApple;
    this.llSignInGoogle = llSignInGoogle;
    this.prLoading = prLoading;
    this.tvSignUp = tvSignUp;
  }
}
