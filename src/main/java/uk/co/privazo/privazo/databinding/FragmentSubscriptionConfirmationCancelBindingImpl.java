/*
 * Binds the cancel-confirmation screen to a ConfirmationSubscriptionViewModel. While its loading
 * LiveData is true, the progress bar shows and the confirm text is disabled. setViewModel and the
 * LiveData callback set bits in mDirtyFlags and request a rebind. executeBindings clears the bits
 * under lock, reads the flag and writes both views. The constructor maps the inflated views and
 * ends with invalidateAll, so the first pass always writes them.
 */
package uk.co.privazo.privazo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import uk.co.privazo.privazo.BR;
import uk.co.privazo.privazo.ui.subscription.viewmodel.ConfirmationSubscriptionViewModel;
import uk.co.privazo.privazo.utils.ViewBindingKt;

public class FragmentSubscriptionConfirmationCancelBindingImpl extends FragmentSubscriptionConfirmationCancelBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @NonNull
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps view resource ids to slots 3 to 7 of the 8-slot bindings array; these views get no
        // binding expressions.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131361934, 3);
        sViewsWithIds.put(2131362371, 4);
        sViewsWithIds.put(2131361945, 5);
        sViewsWithIds.put(2131362562, 6);
        sViewsWithIds.put(2131362390, 7);
    }

    // views
    @NonNull
    private final NestedScrollView mboundView0;
    /**
     * Bits: 0x1 loading LiveData changed, 0x2 view model set, 0x4 full refresh. Starting at -1L
     * marks everything pending until the first pass.
     */
    private long mDirtyFlags = -1L;

    public FragmentSubscriptionConfirmationCancelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentSubscriptionConfirmationCancelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the single observed slot, 0, which holds the view model's loading LiveData.
        super(bindingComponent, root, 1
                , (androidx.cardview.widget.CardView) bindings[3]
                , (androidx.cardview.widget.CardView) bindings[5]
                , (android.widget.ProgressBar) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
                , (androidx.recyclerview.widget.RecyclerView) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[1]
        );
        // Slot 0 holds the root NestedScrollView, which is kept here and has its tag cleared like
        // the other bound views.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBarLoading.setTag(null);
        this.tvConfirm.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Bit 0x4 lies inside mask 0x7, so the next pass rewrites both views.
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts only BR.viewModel and returns false for any other id. The wrong object type for
        // that id throws ClassCastException.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((uk.co.privazo.privazo.ui.subscription.viewmodel.ConfirmationSubscriptionViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable uk.co.privazo.privazo.ui.subscription.viewmodel.ConfirmationSubscriptionViewModel ViewModel) {
        // The model is stored before bit 0x2 is set, so the pass sees it. A null model is
        // accepted: the next pass treats loading as false, hiding the progress bar and enabling
        // confirm.
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Only slot 0 is observed; any other slot returns false and triggers no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelMOnLoadingLiveData((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }

    /**
     * Only whole-object changes (BR._all) mark bit 0x1; other field ids are ignored.
     */
    private boolean onChangeViewModelMOnLoadingLiveData(androidx.lifecycle.MutableLiveData<java.lang.Boolean> object, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags in one locked step keeps changes that arrive mid-pass for
        // a later pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelMOnLoadingLiveDataGetValue = null;
        ConfirmationSubscriptionViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelMOnLoadingLiveData = null;
        boolean androidXDatabindingViewDataBindingSafeUnboxViewModelMOnLoadingLiveDataGetValue = false;
        boolean androidXDatabindingViewDataBindingSafeUnboxRootViewModelMOnLoadingLiveDataGetValue = false;

        // Mask 0x7 covers all three bits, so any pending change recomputes both values.
        if ((dirtyFlags & 0x7L) != 0) {


                if (viewModel != null) {
                    // read viewModel.mOnLoadingLiveData
                    viewModelMOnLoadingLiveData = viewModel.getMOnLoadingLiveData();
                }
                // Re-points slot 0 at the current model's LiveData before reading it, or drops the
                // observation when the LiveData is null.
                updateLiveDataRegistration(0, viewModelMOnLoadingLiveData);


                // A null LiveData or null value unboxes to false, so the negated value is true.
                // Example: value true shows the bar and disables tvConfirm; null or false hides
                // the bar and enables it.
                if (viewModelMOnLoadingLiveData != null) {
                    // read viewModel.mOnLoadingLiveData.getValue()
                    viewModelMOnLoadingLiveDataGetValue = viewModelMOnLoadingLiveData.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.mOnLoadingLiveData.getValue())
                androidXDatabindingViewDataBindingSafeUnboxViewModelMOnLoadingLiveDataGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMOnLoadingLiveDataGetValue);
                // read !androidx.databinding.ViewDataBinding.safeUnbox(viewModel.mOnLoadingLiveData.getValue())
                androidXDatabindingViewDataBindingSafeUnboxRootViewModelMOnLoadingLiveDataGetValue = !(androidXDatabindingViewDataBindingSafeUnboxViewModelMOnLoadingLiveDataGetValue);
        }

        // Both views are always written together from one read, so the bar and the enabled state
        // never disagree.
        if ((dirtyFlags & 0x7L) != 0) {
            ViewBindingKt.setVisibilityVisibleIf(this.progressBarLoading, androidXDatabindingViewDataBindingSafeUnboxViewModelMOnLoadingLiveDataGetValue);
            this.tvConfirm.setEnabled(androidXDatabindingViewDataBindingSafeUnboxRootViewModelMOnLoadingLiveDataGetValue);
        }
    }
}
