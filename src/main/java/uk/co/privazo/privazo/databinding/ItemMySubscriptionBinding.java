/*
 * Declares the typed view fields and the item property for one row of the subscription list,
 * leaving setItem and the actual binding to a concrete subclass. The static inflate methods pass
 * R.layout.item_my_subscription to ViewDataBinding.inflateInternal and cast what comes back, so
 * the root tag of that layout decides which class is built.
 */
package uk.co.privazo.privazo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import uk.co.privazo.privazo.R;
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectSubscribed;

/**
 * Binding for R.layout.item_my_subscription, one subscribed subject in the list. The item is set
 * through setItem; the four action views are fields so the adapter can listen to them.
 */
public abstract class ItemMySubscriptionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgSubject;

  @NonNull
  public final TextView tvCancelSubscription;

  @NonNull
  public final TextView tvChangePackage;

  @NonNull
  public final TextView tvExamboard;

  @NonNull
  public final TextView tvPackageVersion;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSubject;

  @NonNull
  public final TextView tvUpgradePackage;

  @NonNull
  public final TextView tvViewDetail;

  @Bindable
  protected SubjectSubscribed mItem;

  /**
   * The views arrive already found by the subclass; _localFieldCount is how many observable fields
   * that subclass watches.
   */
  protected ItemMySubscriptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgSubject, TextView tvCancelSubscription, TextView tvChangePackage,
      TextView tvExamboard, TextView tvPackageVersion, TextView tvPrice, TextView tvSubject,
      TextView tvUpgradePackage, TextView tvViewDetail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgSubject = imgSubject;
    this.tvCancelSubscription = tvCancelSubscription;
    this.tvChangePackage = tvChangePackage;
    this.tvExamboard = tvExamboard;
    this.tvPackageVersion = tvPackageVersion;
    this.tvPrice = tvPrice;
    this.tvSubject = tvSubject;
    this.tvUpgradePackage = tvUpgradePackage;
    this.tvViewDetail = tvViewDetail;
  }

  public abstract void setItem(@Nullable SubjectSubscribed item);

  /**
   * null until an item has been set.
   */
  @Nullable
  public SubjectSubscribed getItem() {
    return mItem;
  }

  @NonNull
  public static ItemMySubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMySubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds as long as the mapper's item_my_subscription entry builds a subclass of this
    // type; a root with any other tag throws in the mapper instead.
    return (ItemMySubscriptionBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_my_subscription, root, attachToRoot, component);
  }
}
