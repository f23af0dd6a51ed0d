/*
 * Binds one subscribed-subject item to a card layout. setItem stores the item and sets bit 0, and
 * invalidateAll sets bit 1; either call schedules a rebind. executeBindings later takes and clears
 * those bits under the object lock, reads status, tier and subject block from the item, and writes
 * formatted text, a badge image and visibility states into the views. The views are looked up once
 * in the constructor, and each pass rewrites all bound views, because both bits lead to the same
 * work.
 */
package uk.co.privazo.privazo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import uk.co.privazo.privazo.BR;
import uk.co.privazo.privazo.R;
import uk.co.privazo.privazo.model.SubjectStatus;
import uk.co.privazo.privazo.model.objects.subcriptions.IPackageTier;
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectBlock;
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectSubscribed;
import uk.co.privazo.privazo.utils.ViewBindingKt;

public class ItemMySubscriptionBindingImpl extends ItemMySubscriptionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the two views that have ids but no binding expressions to slots 9 and 10 of the 11-slot
     * array that mapBindings fills.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvViewDetail, 9);
        sViewsWithIds.put(R.id.tvChangePackage, 10);
    }
    /**
     * These views are held only in this class; the other bound views reach the base class through
     * the super call.
     */
    @NonNull
    private final TextView mboundView8;
    @NonNull
    private final CardView mboundView0;
    // bit 0: item changed, bit 1: invalidate all
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks the root and returns 11 slots, indexed as the private constructor below
     * expects.
     */
    public ItemMySubscriptionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ItemMySubscriptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the count of observed fields, which is why onFieldChange has nothing to
        // react to. Each slot index must match what mapBindings produced; for example, slot 10 is
        // tvChangePackage, as set in the static map.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            );
        // Tags on the bound views are cleared once the views have been taken from the bindings
        // array.
        this.imgSubject.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.tvCancelSubscription.setTag(null);
        this.tvExamboard.setTag(null);
        this.tvPackageVersion.setTag(null);
        this.tvPrice.setTag(null);
        this.tvSubject.setTag(null);
        this.tvUpgradePackage.setTag(null);
        // Links the root view to this binding so the binding can be found again from the view.
        setRootTag(root);
        // Replaces the all-ones start value with bit 1 alone and requests the first rebind. The
        // views therefore fill even if setItem is never called, and with no item they show the
        // null-item defaults traced in executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Uses the same lock as setItem and executeBindings, so a flag set during a binding pass
        // is not lost when that pass clears the flags.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until the first executeBindings, because the flags
            // start nonzero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only BR.item; any other id returns false, telling the caller this layout has no such
     * variable. A value for BR.item that is not a SubjectSubscribed fails at the cast with a
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((SubjectSubscribed) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable SubjectSubscribed Item) {
        // Null is allowed and binds the defaults traced in executeBindings.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    /**
     * Always returns false, because no observed fields are registered, so no field change ever
     * triggers a rebind here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them under the lock. A setItem that arrives
        // after this point sets bit 0 again and schedules another pass, so it is not swallowed.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemSubjectBlockBadge = null;
        java.lang.String itemTierName = null;
        java.lang.String itemSubjectBlockExamboard = null;
        java.lang.String tvSubjectAndroidStringSubjectTextFormat = null;
        SubjectStatus itemSubjectStatus = null;
        boolean itemSubjectStatusCancel = false;
        java.lang.String tvPriceAndroidStringMoneyPerMonthTextFormat = null;
        boolean itemSubjectStatusNotNormal = false;
        SubjectSubscribed item = mItem;

        // The mask 0x3 covers both bits, so either a new item or a full invalidation recomputes
        // every value.
        if ((dirtyFlags & 0x3L) != 0) {
                IPackageTier itemTier = null;
                SubjectBlock itemSubjectBlock = null;
                double itemTierPrice = 0;
                java.lang.String itemSubjectBlockQualification = null;
                java.lang.String itemSubjectBlockSubject = null;

                // With a null item, all three reads stay null. notNormal then becomes true,
                // because null differs from NORMAL, and cancel becomes false. The price is
                // formatted from 0, and a null qualification and subject are passed to the format.
                if (item != null) {
                    // read item.subjectStatus
                    itemSubjectStatus = item.getSubjectStatus();
                    // read item.tier
                    itemTier = item.getTier();
                    // read item.subjectBlock
                    itemSubjectBlock = item.getSubjectBlock();
                }

                // read item.subjectStatus != SubjectStatus.NORMAL
                itemSubjectStatusNotNormal = (itemSubjectStatus) != (SubjectStatus.NORMAL);
                // read item.subjectStatus == SubjectStatus.CANCEL
                itemSubjectStatusCancel = (itemSubjectStatus) == (SubjectStatus.CANCEL);

                // The price stays 0 when the tier is null. A tier price of 9.99, for example, is
                // boxed to a Double and passed as the only argument of
                // money_per_month_text_format.
                if (itemTier != null) {
                    // read tier.name
                    itemTierName = itemTier.getName();
                    // read tier.price
                    itemTierPrice = itemTier.getPrice();
                }
                if (itemSubjectBlock != null) {
                    // read subjectBlock.qualification
                    itemSubjectBlockQualification = itemSubjectBlock.getQualification();
                    // read subjectBlock.examboard
                    itemSubjectBlockExamboard = itemSubjectBlock.getExamboard();
                    // read subjectBlock.badge
                    itemSubjectBlockBadge = itemSubjectBlock.getBadge();
                    // read subjectBlock.subject
                    itemSubjectBlockSubject = itemSubjectBlock.getSubject();
                }

                // read R.string.money_per_month_text_format
                tvPriceAndroidStringMoneyPerMonthTextFormat = getRoot().getContext().getString(R.string.money_per_month_text_format, java.lang.Double.valueOf(itemTierPrice));
                // read R.string.subject_text_format
                tvSubjectAndroidStringSubjectTextFormat = getRoot().getContext().getString(R.string.subject_text_format, itemSubjectBlockQualification, itemSubjectBlockSubject);
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // Repeats the same mask test, since the values computed above are valid only when it
            // passed. With status CANCEL, notNormal and cancel are both true, so mboundView8 gets
            // true for visible-if and tvCancelSubscription gets true for gone-if. NORMAL gives
            // false for both.
            ViewBindingKt.loadSVG(this.imgSubject, itemSubjectBlockBadge);
            ViewBindingKt.setTextDescriptionInfo(this.mboundView8, item);
            ViewBindingKt.setVisibilityVisibleIf(this.mboundView8, itemSubjectStatusNotNormal);
            ViewBindingKt.setVisibilityGoneIf(this.tvCancelSubscription, itemSubjectStatusCancel);
            TextViewBindingAdapter.setText(this.tvExamboard, itemSubjectBlockExamboard);
            TextViewBindingAdapter.setText(this.tvPackageVersion, itemTierName);
            TextViewBindingAdapter.setText(this.tvPrice, tvPriceAndroidStringMoneyPerMonthTextFormat);
            TextViewBindingAdapter.setText(this.tvSubject, tvSubjectAndroidStringSubjectTextFormat);
            // The whole status, including null, is passed to setTextSubscribe.
            ViewBindingKt.setTextSubscribe(this.tvUpgradePackage, itemSubjectStatus);
        }
    }
}
