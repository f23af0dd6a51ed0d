/*
 * Keeps one loading flag from ConfirmationSubscriptionViewModel in step with the downgrade
 * confirmation screen. Setting a view model, or a change of its loading LiveData, only sets dirty
 * bits and asks for a rebind. executeBindings later takes and clears those bits under the lock,
 * re-reads the flag and writes the progress bar and the confirm button. The LiveData is watched as
 * local field 0, registered inside executeBindings, so its changes reach onFieldChange.
 */
package uk.co.privazo.privazo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import uk.co.privazo.privazo.BR;
import uk.co.privazo.privazo.R;
import uk.co.privazo.privazo.ui.subscription.viewmodel.ConfirmationSubscriptionViewModel;
import uk.co.privazo.privazo.utils.ViewBindingKt;

/**
 * Binds the downgrade confirmation layout to one view model, like the cancel one. The dirty bits
 * are: 0x1 for loading LiveData, 0x2 for the view model and 0x4 for a full refresh.
 */
public class FragmentSubscriptionConfirmationDowngradeBindingImpl extends FragmentSubscriptionConfirmationDowngradeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @NonNull
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 0 to 2 are found by layout tag, slots 3 to 8 by these ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cardCancel, 3);
        sViewsWithIds.put(R.id.recyclerCancelSubscription, 4);
        sViewsWithIds.put(R.id.cardRegular, 5);
        sViewsWithIds.put(R.id.tvCardRegular, 6);
        sViewsWithIds.put(R.id.recyclerRegularSubscription, 7);
        sViewsWithIds.put(R.id.textView2, 8);
    }

    // views
    @NonNull
    private final NestedScrollView mboundView0;
    /**
     * Starts with every bit set, so the binding counts as dirty from the first moment; the
     * constructor then narrows it to the full-refresh bit.
     */
    private long mDirtyFlags = -1L;

    public FragmentSubscriptionConfirmationDowngradeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentSubscriptionConfirmationDowngradeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed fields, the loading LiveData at local id 0; each cast
        // must match the view kind in its slot.
        super(bindingComponent, root, 1
                , (androidx.cardview.widget.CardView) bindings[3]
                , (androidx.cardview.widget.CardView) bindings[5]
                , (android.widget.ProgressBar) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
                , (androidx.recyclerview.widget.RecyclerView) bindings[7]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[1]
        );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // Clears the tags that mapBindings found slots 0 to 2 by, so these views keep no binding
        // tags.
        this.mboundView0.setTag(null);
        this.progressBarLoading.setTag(null);
        this.tvConfirm.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass, which runs with the full-refresh bit and so writes
        // every view even when no view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR-ed: any bits already pending are covered, since
            // executeBindings tests all three bits together.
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
        boolean variableSet = true;
        // Only the viewModel variable is accepted; any other id returns false and leaves the
        // binding unchanged, and a value of the wrong type fails the cast with ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((ConfirmationSubscriptionViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ConfirmationSubscriptionViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Tells observers of this binding that its viewModel property changed, on top of marking
        // it dirty.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelMOnLoadingLiveData((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelMOnLoadingLiveData(androidx.lifecycle.MutableLiveData<java.lang.Boolean> object, int fieldId) {
        // A LiveData change is reported with field id BR._all, which is 0; any other id is ignored
        // and returns false, asking for no rebind.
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
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing before binding means a change that arrives during the pass sets fresh bits
            // and brings another pass.
            mDirtyFlags = 0;
        }
        ConfirmationSubscriptionViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelMOnLoadingLiveData = null;
        // Stays false when there is no view model, no LiveData or a null value, since safeUnbox
        // turns a null Boolean into false; e.g. with no view model, tvConfirm ends up enabled and
        // false goes to setVisibilityVisibleIf.
        boolean viewModelMOnLoadingLiveDataGetValue = false;

        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    // read viewModel.mOnLoadingLiveData
                    viewModelMOnLoadingLiveData = viewModel.getMOnLoadingLiveData();
                }
                // Passing null drops the watch on a previous view model's LiveData, so a replaced
                // or removed view model no longer triggers rebinds.
                updateLiveDataRegistration(0, viewModelMOnLoadingLiveData);

                if (viewModelMOnLoadingLiveData != null) {
                    // read safeUnbox(viewModel.mOnLoadingLiveData.getValue())
                    viewModelMOnLoadingLiveDataGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMOnLoadingLiveData.getValue());
                }
        }

        if ((dirtyFlags & 0x7L) != 0) {
            // The confirm button is enabled exactly when the progress bar is hidden.
            ViewBindingKt.setVisibilityVisibleIf(this.progressBarLoading, viewModelMOnLoadingLiveDataGetValue);
            this.tvConfirm.setEnabled(!viewModelMOnLoadingLiveDataGetValue);
        }
    }
}
