/*
 * Declares the binding type for the downgrade-confirmation layout. It exposes the progress bar and
 * confirm text view, holds a ConfirmationSubscriptionViewModel, and offers inflate methods that
 * build a concrete instance from R.layout.fragment_subscription_confirmation_downgrade. The view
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

public abstract class FragmentSubscriptionConfirmationDowngradeBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar progressBarLoading;
    @NonNull
    public final TextView tvConfirm;
    @Bindable
    protected ConfirmationSubscriptionViewModel mViewModel;

    /**
     * Of the views passed in, only progressBarLoading and tvConfirm are kept as fields.
     * _localFieldCount sets how many observable slots the base class allocates.
     */
    protected FragmentSubscriptionConfirmationDowngradeBinding(Object _bindingComponent, View _root, int _localFieldCount, CardView cardViewAboutConfirmation, CardView cardViewOnwards, ProgressBar progressBarLoading, RecyclerView rvCancel, RecyclerView rvConfirmation, TextView textView2, TextView tvAboutCancel, TextView tvConfirm) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBarLoading = progressBarLoading;
        this.tvConfirm = tvConfirm;
    }

    public abstract void setViewModel(@Nullable ConfirmationSubscriptionViewModel viewModel);

    @NonNull
    public static FragmentSubscriptionConfirmationDowngradeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSubscriptionConfirmationDowngradeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only when inflateInternal returns the binding type registered for this
        // layout.
        return (FragmentSubscriptionConfirmationDowngradeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_subscription_confirmation_downgrade, root, attachToRoot, bindingComponent);
    }
}
