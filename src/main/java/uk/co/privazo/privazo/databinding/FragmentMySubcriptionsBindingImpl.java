/*
 * Keeps the subscriptions screen's views in step with two view models. Payment details from one
 * model fill the card and address fields and show or hide them, and the loading flags of both
 * models drive one progress bar. Setters and LiveData change callbacks only set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * object lock and refreshes only the views whose bits are set. The constructor must map the
 * inflated views into the bindings array first, and it ends with invalidateAll so the first pass
 * writes every view.
 */
package uk.co.privazo.privazo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import uk.co.privazo.privazo.BR;
import uk.co.privazo.privazo.R;

import uk.co.privazo.privazo.utils.ViewBindingKt;

public class FragmentMySubcriptionsBindingImpl extends FragmentMySubcriptionsBinding {

    /**
     * The layout has no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @NonNull
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps view resource ids to slots in the 42-entry bindings array. Slots 23 to 41 are found
        // by id alone and get no binding expressions, while the lower slots are the views that are
        // tag-cleared and written below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362677, 23);
        sViewsWithIds.put(2131362486, 24);
        sViewsWithIds.put(R.id.scrollView, 25);
        sViewsWithIds.put(2131362395, 26);
        sViewsWithIds.put(2131362552, 27);
        sViewsWithIds.put(2131362655, 28);
        sViewsWithIds.put(2131362189, 29);
        sViewsWithIds.put(2131361939, 30);
        sViewsWithIds.put(2131362382, 31);
        sViewsWithIds.put(2131362386, 32);
        sViewsWithIds.put(2131362062, 33);
        sViewsWithIds.put(2131362063, 34);
        sViewsWithIds.put(2131362054, 35);
        sViewsWithIds.put(2131362076, 36);
        sViewsWithIds.put(2131362071, 37);
        sViewsWithIds.put(2131362658, 38);
        sViewsWithIds.put(2131362576, 39);
        sViewsWithIds.put(2131362639, 40);
        sViewsWithIds.put(2131362394, 41);
    }

    // views
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView13;
    @NonNull
    private final android.widget.TextView mboundView15;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView9;
    /**
     * Bit set of pending work: 0x1 payment info LiveData, 0x2 subscription loading LiveData, 0x4
     * payment loading LiveData, 0x8 payment view model set, 0x10 subscription view model set, 0x20
     * full refresh. Starting at -1L sets every bit, so hasPendingBindings reports true even before
     * the constructor's invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated root and fills a 42-slot array with the bound views and with
     * the views listed in sViewsWithIds, then hands the array to the private constructor.
     */
    public FragmentMySubcriptionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }

    private FragmentMySubcriptionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of LiveData slots this binding observes: 0 payment info, 1
        // subscription loading, 2 payment loading. These match the ids used by onFieldChange and
        // updateLiveDataRegistration. Each cast must match the view type in its slot, or
        // construction throws ClassCastException.
        super(bindingComponent, root, 3
                , (androidx.cardview.widget.CardView) bindings[30]
                , (androidx.cardview.widget.CardView) bindings[4]
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.EditText) bindings[18]
                , (android.widget.EditText) bindings[19]
                , (android.widget.EditText) bindings[12]
                , (android.widget.EditText) bindings[20]
                , (android.widget.EditText) bindings[35]
                , (android.widget.EditText) bindings[21]
                , (android.widget.EditText) bindings[14]
                , (android.widget.EditText) bindings[33]
                , (android.widget.EditText) bindings[34]
                , (android.widget.EditText) bindings[10]
                , (android.widget.EditText) bindings[16]
                , (android.widget.EditText) bindings[37]
                , (android.widget.EditText) bindings[8]
                , (android.widget.EditText) bindings[36]
                , (net.cachapa.expandablelayout.ExpandableLayout) bindings[3]
                , (android.widget.ImageView) bindings[29]
                , (android.widget.ProgressBar) bindings[22]
                , (androidx.recyclerview.widget.RecyclerView) bindings[31]
                , (androidx.recyclerview.widget.RecyclerView) bindings[32]
                , (androidx.recyclerview.widget.RecyclerView) bindings[41]
                , (androidx.recyclerview.widget.RecyclerView) bindings[26]
                , (android.widget.RelativeLayout) bindings[1]
                , (androidx.core.widget.NestedScrollView) bindings[25]
                , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[24]
                , (android.widget.TextView) bindings[27]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[39]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[40]
                , (android.widget.TextView) bindings[28]
                , (android.widget.TextView) bindings[17]
                , (android.widget.TextView) bindings[38]
                , (uk.co.privazo.privazo.widget.ViewHeader) bindings[23]
        );
        // Views that carry binding expressions have their tags cleared once they have been mapped.
        this.cardOnwards.setTag(null);
        this.contentRoot.setTag(null);
        this.edtAddressOne.setTag(null);
        this.edtAddressTwo.setTag(null);
        this.edtCardNumber.setTag(null);
        this.edtCity.setTag(null);
        this.edtCountry.setTag(null);
        this.edtExpDate.setTag(null);
        this.edtNameCard.setTag(null);
        this.edtNexPaymentDate.setTag(null);
        this.edtType.setTag(null);
        this.expandableLayout.setTag(null);
        // These six TextViews only receive visibility bindings and are kept here rather than in
        // the base class.
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.progressBarLoading.setTag(null);
        this.rlTotal.setTag(null);
        this.tvCancelAllSubscription.setTag(null);
        this.tvNextPayment.setTag(null);
        this.tvUpdateCard.setTag(null);
        // invalidateAll must come after every field is assigned, because the rebind it schedules
        // reads these views.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x20 is set, and it lies inside both masks 0x29 and 0x3e, so the next pass
            // refreshes the payment fields and the progress bar together. Assigning rather than
            // OR-ing replaces the start-up value of -1L.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero bit means executeBindings still has work to do; the read takes the same lock
        // the setters use.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable by its BR id to the typed setter and returns false for any other id, so
     * the caller knows the variable was not accepted. For a known id, an object of the wrong type
     * throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.paymentViewModel == variableId) {
            setPaymentViewModel((uk.co.privazo.privazo.ui.subscription.viewmodel.PaymentInfoViewModel) variable);
        }
        else if (BR.subscriptionViewModel == variableId) {
            setSubscriptionViewModel((uk.co.privazo.privazo.ui.subscription.viewmodel.MySubscriptionViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The model is stored before bit 0x8 is set, so a pass that sees the flag also sees the new
     * model. requestRebind schedules executeBindings. A null model is accepted: the next pass
     * clears the payment texts and hides the payment views.
     */
    @Override
    public void setPaymentViewModel(@Nullable uk.co.privazo.privazo.ui.subscription.viewmodel.PaymentInfoViewModel PaymentViewModel) {
        this.mPaymentViewModel = PaymentViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.paymentViewModel);
        super.requestRebind();
    }

    /**
     * Follows the same order as setPaymentViewModel, using bit 0x10. With a null model, the
     * subscription loading flag reads as false on the next pass.
     */
    @Override
    public void setSubscriptionViewModel(@Nullable uk.co.privazo.privazo.ui.subscription.viewmodel.MySubscriptionViewModel SubscriptionViewModel) {
        this.mSubscriptionViewModel = SubscriptionViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.subscriptionViewModel);
        super.requestRebind();
    }

    /**
     * Called when the LiveData observed in slot localFieldId changes. Returning true asks the base
     * class for a rebind; any slot other than 0, 1 or 2 returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangePaymentViewModelMPaymentInfoLiveData((androidx.lifecycle.MutableLiveData<uk.co.privazo.privazo.model.objects.payment.PaymentInfo>) object, fieldId);
            case 1:
                return onChangeSubscriptionViewModelMOnLoadingLiveData((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2:
                return onChangePaymentViewModelMOnLoadingLiveData((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }

    /**
     * Only whole-object changes (BR._all) count. Bit 0x1 belongs to mask 0x29, so the payment
     * fields and their visibility are recomputed.
     */
    private boolean onChangePaymentViewModelMPaymentInfoLiveData(androidx.lifecycle.MutableLiveData<uk.co.privazo.privazo.model.objects.payment.PaymentInfo> object, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    /**
     * Bit 0x2 appears only in mask 0x3e, so only the progress bar is recomputed.
     */
    private boolean onChangeSubscriptionViewModelMOnLoadingLiveData(androidx.lifecycle.MutableLiveData<java.lang.Boolean> object, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
    }

    /**
     * Bit 0x4 likewise falls only in mask 0x3e and affects only the progress bar.
     */
    private boolean onChangePaymentViewModelMOnLoadingLiveData(androidx.lifecycle.MutableLiveData<java.lang.Boolean> object, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        return true;
    }

    /**
     * Payment info is read when 0x20, 0x8 or 0x1 is pending (mask 0x29). Loading state is read
     * when 0x20, 0x10, 0x8, 0x4 or 0x2 is pending (mask 0x3e). A missing model, LiveData or value
     * leaves the matching local at null or false instead of throwing.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the flags and zeroing them in one locked step means a change that arrives during
        // the pass sets fresh bits and gets its own later pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each model field is copied once, so the whole pass works from one pair even if a setter
        // runs in the meantime.
        uk.co.privazo.privazo.ui.subscription.viewmodel.MySubscriptionViewModel subscriptionViewModel = mSubscriptionViewModel;
        uk.co.privazo.privazo.ui.subscription.viewmodel.PaymentInfoViewModel paymentViewModel = mPaymentViewModel;
        androidx.lifecycle.LiveData<uk.co.privazo.privazo.model.objects.payment.PaymentInfo> paymentViewModelMPaymentInfoLiveData = null;
        uk.co.privazo.privazo.model.objects.payment.PaymentInfo paymentViewModelMPaymentInfoGetValue = null;
        uk.co.privazo.privazo.model.objects.payment.PaymentDetail paymentViewModelMPaymentInfoPaymentDetail = null;
        java.lang.String paymentViewModelMPaymentInfoType = null;
        boolean paymentViewModelMPaymentInfoTypeJavaLangObjectNull = false;
        java.lang.String paymentViewModelMPaymentInfoPaymentDetailName = null;
        java.lang.String paymentViewModelMPaymentInfoPaymentDetailAddressLine1 = null;
        java.lang.String paymentViewModelMPaymentInfoPaymentDetailNexPaymentDateTitle = null;
        java.lang.String paymentViewModelMPaymentInfoPaymentDetailAddressLine2 = null;
        java.lang.String paymentViewModelMPaymentInfoPaymentDetailExpDate = null;
        java.lang.String paymentViewModelMPaymentInfoPaymentDetailAddressCity = null;
        java.lang.String paymentViewModelMPaymentInfoPaymentDetailCardNumber = null;
        java.lang.String paymentViewModelMPaymentInfoPaymentDetailCountry = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> subscriptionViewModelMOnLoadingLiveData = null;
        boolean subscriptionViewModelMOnLoadingLiveDataGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> paymentViewModelMOnLoadingLiveData = null;
        boolean paymentViewModelMOnLoadingLiveDataGetValue = false;
        boolean progressBarLoadingVisible = false;

        // Example: after only setPaymentViewModel, the flags are 0x8. Since 0x8 & 0x29 is nonzero,
        // this block runs, and since 0x8 & 0x3e is nonzero too, loading is also re-read.
        if ((dirtyFlags & 0x29L) != 0) {

                if (paymentViewModel != null) {
                    // read paymentViewModel.mPaymentInfoLiveData
                    paymentViewModelMPaymentInfoLiveData = paymentViewModel.getMPaymentInfoLiveData();
                }
                // Points observation slot 0 at the current model's payment LiveData, or drops the
                // observation when that LiveData is null, so later changes reach onFieldChange
                // with id 0. This happens before getValue, so the observed object and the object
                // read are the same.
                updateLiveDataRegistration(0, paymentViewModelMPaymentInfoLiveData);

                if (paymentViewModelMPaymentInfoLiveData != null) {
                    // read paymentViewModel.mPaymentInfoLiveData.getValue()
                    paymentViewModelMPaymentInfoGetValue = paymentViewModelMPaymentInfoLiveData.getValue();
                }

                // With no value, type and detail both stay null: every text below is set to null
                // and the payment views are hidden.
                if (paymentViewModelMPaymentInfoGetValue != null) {
                    // read paymentViewModel.mPaymentInfoLiveData.getValue().type
                    paymentViewModelMPaymentInfoType = paymentViewModelMPaymentInfoGetValue.getType();
                    // read paymentViewModel.mPaymentInfoLiveData.getValue().paymentDetail
                    paymentViewModelMPaymentInfoPaymentDetail = paymentViewModelMPaymentInfoGetValue.getPaymentDetail();
                }

                // the payment views are shown only once a payment type is known
                paymentViewModelMPaymentInfoTypeJavaLangObjectNull = paymentViewModelMPaymentInfoType != null;

                // A known type with a null detail leaves the payment views visible but with null
                // text.
                if (paymentViewModelMPaymentInfoPaymentDetail != null) {
                    // read paymentViewModel.mPaymentInfoLiveData.getValue().paymentDetail.name
                    paymentViewModelMPaymentInfoPaymentDetailName = paymentViewModelMPaymentInfoPaymentDetail.getName();
                    // read paymentViewModel.mPaymentInfoLiveData.getValue().paymentDetail.addressLine1
                    paymentViewModelMPaymentInfoPaymentDetailAddressLine1 = paymentViewModelMPaymentInfoPaymentDetail.getAddressLine1();
                    // read paymentViewModel.mPaymentInfoLiveData.getValue().paymentDetail.nexPaymentDateTitle
                    paymentViewModelMPaymentInfoPaymentDetailNexPaymentDateTitle = paymentViewModelMPaymentInfoPaymentDetail.getNexPaymentDateTitle();
                    // read paymentViewModel.mPaymentInfoLiveData.getValue().paymentDetail.addressLine2
                    paymentViewModelMPaymentInfoPaymentDetailAddressLine2 = paymentViewModelMPaymentInfoPaymentDetail.getAddressLine2();
                    // read paymentViewModel.mPaymentInfoLiveData.getValue().paymentDetail.expDate
                    paymentViewModelMPaymentInfoPaymentDetailExpDate = paymentViewModelMPaymentInfoPaymentDetail.getExpDate();
                    // read paymentViewModel.mPaymentInfoLiveData.getValue().paymentDetail.addressCity
                    paymentViewModelMPaymentInfoPaymentDetailAddressCity = paymentViewModelMPaymentInfoPaymentDetail.getAddressCity();
                    // read paymentViewModel.mPaymentInfoLiveData.getValue().paymentDetail.cardNumber
                    paymentViewModelMPaymentInfoPaymentDetailCardNumber = paymentViewModelMPaymentInfoPaymentDetail.getCardNumber();
                    // read paymentViewModel.mPaymentInfoLiveData.getValue().paymentDetail.country
                    paymentViewModelMPaymentInfoPaymentDetailCountry = paymentViewModelMPaymentInfoPaymentDetail.getCountry();
                }
        }

        if ((dirtyFlags & 0x3eL) != 0) {

                if (subscriptionViewModel != null) {
                    // read subscriptionViewModel.mOnLoadingLiveData
                    subscriptionViewModelMOnLoadingLiveData = subscriptionViewModel.getMOnLoadingLiveData();
                }
                // Slot 1 follows the subscription model's loading LiveData, so its changes arrive
                // as localFieldId 1.
                updateLiveDataRegistration(1, subscriptionViewModelMOnLoadingLiveData);

                // safeUnbox turns a null Boolean into false.
                if (subscriptionViewModelMOnLoadingLiveData != null) {
                    // read subscriptionViewModel.mOnLoadingLiveData.getValue()
                    subscriptionViewModelMOnLoadingLiveDataGetValue = androidx.databinding.ViewDataBinding.safeUnbox(subscriptionViewModelMOnLoadingLiveData.getValue());
                }

                // Bits 0x80 and 0x40 exist only in this local copy and record which branch was
                // taken. 0x40 means the subscription model is not loading, so the payment model's
                // flag decides.
                if(subscriptionViewModelMOnLoadingLiveDataGetValue) {
                        dirtyFlags |= 0x80L;
                } else {
                        dirtyFlags |= 0x40L;
                }
        }

        // Payment loading is read, and slot 2 re-registered, only in the 0x40 case. When the
        // subscription model is loading, the bar shows regardless, so this step is skipped and
        // slot 2 keeps its earlier registration. Example: subscription false and payment true set
        // 0x40, the read gives true, and the bar is shown.
        if ((dirtyFlags & 0x40L) != 0) {

                if (paymentViewModel != null) {
                    // read paymentViewModel.mOnLoadingLiveData
                    paymentViewModelMOnLoadingLiveData = paymentViewModel.getMOnLoadingLiveData();
                }
                updateLiveDataRegistration(2, paymentViewModelMOnLoadingLiveData);

                if (paymentViewModelMOnLoadingLiveData != null) {
                    // read paymentViewModel.mOnLoadingLiveData.getValue()
                    paymentViewModelMOnLoadingLiveDataGetValue = androidx.databinding.ViewDataBinding.safeUnbox(paymentViewModelMOnLoadingLiveData.getValue());
                }
        }

        // The payment flag stays false unless the 0x40 branch read it, so this OR gives the same
        // result as evaluating the subscription flag first and stopping when it is true.
        if ((dirtyFlags & 0x3eL) != 0) {
                // the progress bar shows while either view model is loading
                progressBarLoadingVisible = subscriptionViewModelMOnLoadingLiveDataGetValue || paymentViewModelMOnLoadingLiveDataGetValue;
        }

        // Every payment view takes its visibility from the one type-known flag, so they all appear
        // or hide together. edtCardNumber, edtExpDate, edtNameCard, edtNexPaymentDate and edtType
        // also get text; the address, city and country fields get text only.
        if ((dirtyFlags & 0x29L) != 0) {
            ViewBindingKt.setVisibilityVisibleIf(this.cardOnwards, paymentViewModelMPaymentInfoTypeJavaLangObjectNull);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(edtAddressOne, paymentViewModelMPaymentInfoPaymentDetailAddressLine1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(edtAddressTwo, paymentViewModelMPaymentInfoPaymentDetailAddressLine2);
            ViewBindingKt.setVisibilityVisibleIf(edtCardNumber, paymentViewModelMPaymentInfoTypeJavaLangObjectNull);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(edtCardNumber, paymentViewModelMPaymentInfoPaymentDetailCardNumber);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(edtCity, paymentViewModelMPaymentInfoPaymentDetailAddressCity);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(edtCountry, paymentViewModelMPaymentInfoPaymentDetailCountry);
            ViewBindingKt.setVisibilityVisibleIf(edtExpDate, paymentViewModelMPaymentInfoTypeJavaLangObjectNull);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(edtExpDate, paymentViewModelMPaymentInfoPaymentDetailExpDate);
            ViewBindingKt.setVisibilityVisibleIf(edtNameCard, paymentViewModelMPaymentInfoTypeJavaLangObjectNull);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(edtNameCard, paymentViewModelMPaymentInfoPaymentDetailName);
            ViewBindingKt.setVisibilityVisibleIf(edtNexPaymentDate, paymentViewModelMPaymentInfoTypeJavaLangObjectNull);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(edtNexPaymentDate, paymentViewModelMPaymentInfoPaymentDetailNexPaymentDateTitle);
            ViewBindingKt.setVisibilityVisibleIf(edtType, paymentViewModelMPaymentInfoTypeJavaLangObjectNull);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(edtType, paymentViewModelMPaymentInfoType);
            ViewBindingKt.setVisibilityVisibleIf(this.expandableLayout, paymentViewModelMPaymentInfoTypeJavaLangObjectNull);
            ViewBindingKt.setVisibilityVisibleIf(this.mboundView11, paymentViewModelMPaymentInfoTypeJavaLangObjectNull);
            ViewBindingKt.setVisibilityVisibleIf(this.mboundView13, paymentViewModelMPaymentInfoTypeJavaLangObjectNull);
            ViewBindingKt.setVisibilityVisibleIf(this.mboundView15, paymentViewModelMPaymentInfoTypeJavaLangObjectNull);
            ViewBindingKt.setVisibilityVisibleIf(this.mboundView6, paymentViewModelMPaymentInfoTypeJavaLangObjectNull);
            ViewBindingKt.setVisibilityVisibleIf(this.mboundView7, paymentViewModelMPaymentInfoTypeJavaLangObjectNull);
            ViewBindingKt.setVisibilityVisibleIf(this.mboundView9, paymentViewModelMPaymentInfoTypeJavaLangObjectNull);
            ViewBindingKt.setVisibilityVisibleIf(this.rlTotal, paymentViewModelMPaymentInfoTypeJavaLangObjectNull);
            ViewBindingKt.setVisibilityVisibleIf(this.tvCancelAllSubscription, paymentViewModelMPaymentInfoTypeJavaLangObjectNull);
            ViewBindingKt.setVisibilityVisibleIf(this.tvNextPayment, paymentViewModelMPaymentInfoTypeJavaLangObjectNull);
            ViewBindingKt.setVisibilityVisibleIf(this.tvUpdateCard, paymentViewModelMPaymentInfoTypeJavaLangObjectNull);
        }
        // The progress bar is written only when a loading input or a model changed, never on a
        // payment-info change alone.
        if ((dirtyFlags & 0x3eL) != 0) {
            ViewBindingKt.setVisibilityVisibleIf(this.progressBarLoading, progressBarLoadingVisible);
        }
    }
}
