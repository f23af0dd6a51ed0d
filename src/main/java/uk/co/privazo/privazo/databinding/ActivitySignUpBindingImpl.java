/*
 * Concrete sign-up binding that locates the layout's fifteen views by id, passes them to the base
 * class and keeps one dirty flag. Construction first maps every tagged view into an array, then
 * stores the binding on the root, then marks the binding dirty and asks for a rebind. The layout
 * declares no variables or expressions. As a result, setVariable stores nothing, onFieldChange
 * never reports a change, and executing the bindings only resets the flag.
 */
package uk.co.privazo.privazo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivitySignUpBindingImpl extends ActivitySignUpBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Assigns each view id a slot from 1 to 14. Slot 0 is reserved for the root view.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    sViewsWithIds.put(uk.co.privazo.privazo.R.id.imgClose, 1);
    sViewsWithIds.put(uk.co.privazo.privazo.R.id.btnSignupFb, 2);
    sViewsWithIds.put(uk.co.privazo.privazo.R.id.ll_sign_up_google, 3);
    sViewsWithIds.put(uk.co.privazo.privazo.R.id.ll_sign_up_apple, 4);
    sViewsWithIds.put(uk.co.privazo.privazo.R.id.edtName, 5);
    sViewsWithIds.put(uk.co.privazo.privazo.R.id.edtEmail, 6);
    sViewsWithIds.put(uk.co.privazo.privazo.R.id.edtPassword, 7);
    sViewsWithIds.put(uk.co.privazo.privazo.R.id.edtSchool, 8);
    sViewsWithIds.put(uk.co.privazo.privazo.R.id.tvYear, 9);
    sViewsWithIds.put(uk.co.privazo.privazo.R.id.edtPosition, 10);
    sViewsWithIds.put(uk.co.privazo.privazo.R.id.checkboxEmail, 11);
    sViewsWithIds.put(uk.co.privazo.privazo.R.id.btnSignup, 12);
    sViewsWithIds.put(uk.co.privazo.privazo.R.id.tvSignIn, 13);
    sViewsWithIds.put(uk.co.privazo.privazo.R.id.prLoading, 14);
  }

  public ActivitySignUpBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Fifteen slots cover the root and the fourteen ids above, so mapBindings returns an array
    // indexed 0 to 14.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private ActivitySignUpBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Casts follow the base constructor's order, not slot order. edtEmail reads bindings[6] before
    // edtName reads bindings[5], and the root at bindings[0] becomes container.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatButton) bindings[12]
        , (androidx.appcompat.widget.AppCompatButton) bindings[2]
        , (androidx.appcompat.widget.AppCompatCheckBox) bindings[11]
        , (android.widget.FrameLayout) bindings[0]
        , (android.widget.EditText) bindings[6]
        , (android.widget.EditText) bindings[5]
        , (android.widget.EditText) bindings[7]
        , (android.widget.EditText) bindings[10]
        , (android.widget.EditText) bindings[8]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.ProgressBar) bindings[14]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[9]
        );
    this.container.setTag(null);
    // Associates this binding with the root view so it can later be retrieved from that view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single bit marks the whole binding dirty; any nonzero value counts as pending.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // No expressions exist, so clearing the flag is all the rebind does.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
