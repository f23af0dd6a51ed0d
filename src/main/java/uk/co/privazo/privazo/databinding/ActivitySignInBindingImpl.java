/*
 * Concrete sign-in binding that finds the layout's views by id, hands them to the base class and
 * tracks one dirty flag. The layout has no variables or expressions, so a rebind only clears that
 * flag. Construction maps the views, tags the root, then marks everything dirty and requests a
 * rebind.
 */
package uk.co.privazo.privazo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivitySignInBindingImpl extends ActivitySignInBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the bindings array. Slot 0 belongs to the root, so the ids
   * use slots 1 to 10.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    sViewsWithIds.put(uk.co.privazo.privazo.R.id.imgClose, 1);
    sViewsWithIds.put(uk.co.privazo.privazo.R.id.btnSignInFb, 2);
    sViewsWithIds.put(uk.co.privazo.privazo.R.id.ll_sign_In_google, 3);
    sViewsWithIds.put(uk.co.privazo.privazo.R.id.ll_sign_In_apple, 4);
    sViewsWithIds.put(uk.co.privazo.privazo.R.id.edtEmail, 5);
    sViewsWithIds.put(uk.co.privazo.privazo.R.id.edtPassword, 6);
    sViewsWithIds.put(uk.co.privazo.privazo.R.id.checkboxEmail, 7);
    sViewsWithIds.put(uk.co.privazo.privazo.R.id.btnSignIn, 8);
    sViewsWithIds.put(uk.co.privazo.privazo.R.id.tvSignUp, 9);
    sViewsWithIds.put(uk.co.privazo.privazo.R.id.prLoading, 10);
  }

  public ActivitySignInBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Eleven slots cover the root plus the ten ids above. mapBindings fills an Object[] in which,
    // for example, the R.id.edtEmail view lands at index 5.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private ActivitySignInBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base constructor's order, not slot order. btnSignIn comes first but
    // reads bindings[8], and the root FrameLayout at bindings[0] becomes container. Zero local
    // fields are observed.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatButton) bindings[8]
        , (androidx.appcompat.widget.AppCompatButton) bindings[2]
        , (androidx.appcompat.widget.AppCompatCheckBox) bindings[7]
        , (android.widget.FrameLayout) bindings[0]
        , (android.widget.EditText) bindings[5]
        , (android.widget.EditText) bindings[6]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.ProgressBar) bindings[10]
        , (android.widget.TextView) bindings[9]
        );
    this.container.setTag(null);
    // Stores this binding as the root's tag so it can later be found from the root view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x1 is the only flag used; any nonzero value means a rebind is pending.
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
    // With nothing to bind, executing only clears the flag, so hasPendingBindings then returns
    // false.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
