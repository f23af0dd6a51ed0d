/*
 * Declares the binding type for the cancel-confirmation layout. It exposes the progress bar and
 * the confirm text view, holds a ConfirmationSubscriptionViewModel, and offers inflate methods
 * that build a concrete instance from R.layout.fragment_subscription_confirmation_cancel. The view
 * model reaches the views only through setViewModel, which a subclass implements.
 */
package uk.co.privazo.privazo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import uk.co.privazo.privazo.R;
import uk.co.privazo.privazo.ui.subscription.viewmodel.ConfirmationSubscriptionViewModel;

public abstract class FragmentSubscriptionConfirmationCancelBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar progressBarLoading;
    @NonNull
    public final TextView tvConfirm;
    @Bindable
    protected ConfirmationSubscriptionViewModel mViewModel;

    /**
     * Of the views passed in, only progressBarLoading and tvConfirm are kept as fields.
     * _localFieldCount tells the base class how many observable slots to allocate.
     */
    protected FragmentSubscriptionConfirmationCancelBinding(Object _bindingComponent, View _root, int _localFieldCount, CardView cardViewAboutCancel, CardView cardViewCardOnwards, ProgressBar progressBarLoading, RecyclerView rvCancel, RecyclerView rvConfirmation, TextView tv1, TextView tvConfirm) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBarLoading = progressBarLoading;
        this.tvConfirm = tvConfirm;
    }

    public abstract void setViewModel(@Nullable ConfirmationSubscriptionViewModel viewModel);

    @NonNull
    public static FragmentSubscriptionConfirmationCancelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSubscriptionConfirmationCancelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates the layout and returns the binding created for it. The cast
        // holds only when that layout maps to this binding type.
        return (FragmentSubscriptionConfirmationCancelBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_subscription_confirmation_cancel, root, attachToRoot, bindingComponent);
    }
}
