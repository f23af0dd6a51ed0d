/*
 * Holds direct references to the views of a subscription and payment screen. These include
 * address, card, expiry, name, next payment date, type, city and country fields, an expandable
 * section, a loading bar, a total row and three action texts. It also exposes two bindable view
 * model slots. Static inflate methods build the binding from the fragment_my_subcriptions layout.
 * A subclass implements the two setters and supplies the views to the protected constructor.
 * Callers then set the subscription and payment view models so the layout's expressions can read
 * from them.
 */
package uk.co.privazo.privazo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.cachapa.expandablelayout.ExpandableLayout;

import uk.co.privazo.privazo.R;
import uk.co.privazo.privazo.ui.subscription.viewmodel.MySubscriptionViewModel;
import uk.co.privazo.privazo.ui.subscription.viewmodel.PaymentInfoViewModel;
import uk.co.privazo.privazo.widget.ViewHeader;

public abstract class FragmentMySubcriptionsBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardOnwards;

  @NonNull
  public final LinearLayout contentRoot;

  @NonNull
  public final EditText edtAddressOne;

  @NonNull
  public final EditText edtAddressTwo;

  @NonNull
  public final EditText edtCardNumber;

  @NonNull
  public final EditText edtCity;

  @NonNull
  public final EditText edtCountry;

  @NonNull
  public final EditText edtExpDate;

  @NonNull
  public final EditText edtNameCard;

  @NonNull
  public final EditText edtNexPaymentDate;

  @NonNull
  public final EditText edtType;

  @NonNull
  public final ExpandableLayout expandableLayout;

  @NonNull
  public final ProgressBar progressBarLoading;

  @NonNull
  public final RelativeLayout rlTotal;

  @NonNull
  public final TextView tvCancelAllSubscription;

  @NonNull
  public final TextView tvNextPayment;

  @NonNull
  public final TextView tvUpdateCard;

  /**
   * Current subscription view model for the layout's expressions. It is written through
   * setSubscriptionViewModel and may be null.
   */
  @Bindable
  protected MySubscriptionViewModel mSubscriptionViewModel;

  /**
   * Current payment details view model, written through setPaymentViewModel and may be null.
   */
  @Bindable
  protected PaymentInfoViewModel mPaymentViewModel;

  /**
   * Forwards the binding component, root and observed local field count to ViewDataBinding, then
   * keeps the views that have public fields. The parameters follow alphabetical name order, so a
   * subclass must pass every view in exactly this sequence to match the layout.
   */
  protected FragmentMySubcriptionsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardView3, CardView cardOnwards, LinearLayout contentRoot,
      EditText edtAddressOne, EditText edtAddressTwo, EditText edtCardNumber, EditText edtCity,
      EditText edtCity2, EditText edtCountry, EditText edtExpDate, EditText edtExpDate2,
      EditText edtExpDate3, EditText edtNameCard, EditText edtNexPaymentDate,
      EditText edtNexPaymentDate2, EditText edtType, EditText edtType2,
      ExpandableLayout expandableLayout, ImageView imageView2, ProgressBar progressBarLoading,
      RecyclerView recyclerView2, RecyclerView recyclerView22, RecyclerView recyclerView23,
      RecyclerView recyclerView3, RelativeLayout rlTotal, NestedScrollView scrollView2,
      SwipeRefreshLayout swipeRefreshLayout2, TextView textView, TextView tvCancelAllSubscription,
      TextView textView8, TextView tvNextPayment, TextView textView5, TextView textView6,
      TextView tvUpdateCard, TextView textView7, ViewHeader viewListHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardOnwards = cardOnwards;
    this.contentRoot = contentRoot;
    this.edtAddressOne = edtAddressOne;
    this.edtAddressTwo = edtAddressTwo;
    this.edtCardNumber = edtCardNumber;
    this.edtCity = edtCity;
    this.edtCountry = edtCountry;
    this.edtExpDate = edtExpDate;
    this.edtNameCard = edtNameCard;
    this.edtNexPaymentDate = edtNexPaymentDate;
    this.edtType = edtType;
    this.expandableLayout = expandableLayout;
    this.progressBarLoading = progressBarLoading;
    this.rlTotal = rlTotal;
    this.tvCancelAllSubscription = tvCancelAllSubscription;
    this.tvNextPayment = tvNextPayment;
    this.tvUpdateCard = tvUpdateCard;
  }

  /**
   * Implemented by the concrete binding, which stores the value in mSubscriptionViewModel. Passing
   * null is allowed.
   */
  public abstract void setSubscriptionViewModel(@Nullable
      MySubscriptionViewModel subscriptionViewModel);

  /**
   * Implemented by the concrete binding to store the payment view model. Passing null is allowed.
   */
  public abstract void setPaymentViewModel(@Nullable PaymentInfoViewModel paymentViewModel);

  /**
   * Uses the default binding component from DataBindingUtil. When attachToRoot is true and root is
   * non-null, the inflated view is added to root; otherwise root only supplies layout parameters.
   */
  @NonNull
  public static FragmentMySubcriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates fragment_my_subcriptions through ViewDataBinding.inflateInternal with the given
   * component, then casts the result. The cast holds only because that layout's binding is a
   * subclass of this type.
   */
  @Deprecated
  @NonNull
  public static FragmentMySubcriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentMySubcriptionsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_my_subcriptions, root, attachToRoot, component);
  }
}
