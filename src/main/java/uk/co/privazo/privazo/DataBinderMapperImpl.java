/*
 * Turns a layout resource id and its inflated root view into the matching binding object, and
 * answers the two reverse lookups the binding runtime asks for: a layout id from a root tag, and a
 * variable name from a BR id. getDataBinder goes from the R.layout id to a small local code,
 * checks the root tag, then calls that binding's constructor. getLayoutId and convertBrIdToString
 * read tables held in two nested classes. Each table is filled once in a static initialiser, and
 * collectDependencies hands back the base adapters mapper so it is consulted alongside this one.
 */
package uk.co.privazo.privazo;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.privazo.privazo.databinding.ActivitySignInBindingImpl;
import uk.co.privazo.privazo.databinding.ActivitySignUpBindingImpl;
import uk.co.privazo.privazo.databinding.FragmentMySubcriptionsBindingImpl;
import uk.co.privazo.privazo.databinding.FragmentSubscriptionConfirmationCancelBindingImpl;
import uk.co.privazo.privazo.databinding.FragmentSubscriptionConfirmationDowngradeBindingImpl;
import uk.co.privazo.privazo.databinding.ItemMySubscriptionBindingImpl;

/**
 * Maps each data-binding layout of the app to its binding class. The root view of such a layout
 * carries the tag "layout/NAME_0"; any other tag means the layout and the binding do not match.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes for the six layouts start at 1 because a SparseIntArray lookup of an unknown key
   * returns 0, and 0 must mean the layout is not handled here.
   */
  private static final int LAYOUT_ACTIVITYSIGNIN = 1;

  private static final int LAYOUT_ACTIVITYSIGNUP = 2;

  private static final int LAYOUT_FRAGMENTMYSUBCRIPTIONS = 3;

  private static final int LAYOUT_FRAGMENTSUBSCRIPTIONCONFIRMATIONCANCEL = 4;

  private static final int LAYOUT_FRAGMENTSUBSCRIPTIONCONFIRMATIONDOWNGRADE = 5;

  private static final int LAYOUT_ITEMMYSUBSCRIPTION = 6;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sign_in, LAYOUT_ACTIVITYSIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sign_up, LAYOUT_ACTIVITYSIGNUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_subcriptions, LAYOUT_FRAGMENTMYSUBCRIPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_subscription_confirmation_cancel, LAYOUT_FRAGMENTSUBSCRIPTIONCONFIRMATIONCANCEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_subscription_confirmation_downgrade, LAYOUT_FRAGMENTSUBSCRIPTIONCONFIRMATIONDOWNGRADE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_my_subscription, LAYOUT_ITEMMYSUBSCRIPTION);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Worked example: R.layout.item_my_subscription gives 6, while an unrelated layout id gives 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Anything not positive is a layout this mapper does not know, so the method falls through to
    // null without touching the view.
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        // A known layout whose root has no tag cannot be checked, so this fails loudly instead of
        // returning null.
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag of its own layout; e.g. code 6 with tag
      // "layout/item_my_subscription_0" builds ItemMySubscriptionBindingImpl, while code 6 with
      // any other tag throws IllegalArgumentException naming the tag received.
      switch (localizedLayoutId) {
        case LAYOUT_ACTIVITYSIGNIN: {
          if ("layout/activity_sign_in_0".equals(tag)) {
            return new ActivitySignInBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sign_in is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYSIGNUP: {
          if ("layout/activity_sign_up_0".equals(tag)) {
            return new ActivitySignUpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sign_up is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENTMYSUBCRIPTIONS: {
          if ("layout/fragment_my_subcriptions_0".equals(tag)) {
            return new FragmentMySubcriptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_subcriptions is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENTSUBSCRIPTIONCONFIRMATIONCANCEL: {
          if ("layout/fragment_subscription_confirmation_cancel_0".equals(tag)) {
            return new FragmentSubscriptionConfirmationCancelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subscription_confirmation_cancel is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENTSUBSCRIPTIONCONFIRMATIONDOWNGRADE: {
          if ("layout/fragment_subscription_confirmation_downgrade_0".equals(tag)) {
            return new FragmentSubscriptionConfirmationDowngradeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subscription_confirmation_downgrade is invalid. Received: " + tag);
        }
        case LAYOUT_ITEMMYSUBSCRIPTION: {
          if ("layout/item_my_subscription_0".equals(tag)) {
            return new ItemMySubscriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_subscription is invalid. Received: " + tag);
        }
      }
    }
    // null tells the caller this mapper has no binding for the layout id.
    return null;
  }

  /**
   * No layout of the app has a merge root, so there is never a binding over several root views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reverse of the tag check in getDataBinder: "layout/activity_sign_in_0" yields
    // R.layout.activity_sign_in, and an unknown tag, like a null one, yields 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Maps a BR id to its variable name, e.g. 2 to "paymentViewModel"; SparseArray returns null
    // for an id outside 0 to 4.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new adapters mapper is built on each call; this list is how its bindings join the lookup.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Because the tables sit in nested classes, Java's class initialisation builds each one only
   * when its lookup is first used, not when this mapper loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.item, "item");
      sKeys.put(BR.paymentViewModel, "paymentViewModel");
      sKeys.put(BR.subscriptionViewModel, "subscriptionViewModel");
      sKeys.put(BR.viewModel, "viewModel");
    }
  }

  /**
   * Keys are the same tag strings getDataBinder checks, so a layout added to one place needs an
   * entry in the other as well.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/activity_sign_in_0", R.layout.activity_sign_in);
      sKeys.put("layout/activity_sign_up_0", R.layout.activity_sign_up);
      sKeys.put("layout/fragment_my_subcriptions_0", R.layout.fragment_my_subcriptions);
      sKeys.put("layout/fragment_subscription_confirmation_cancel_0", R.layout.fragment_subscription_confirmation_cancel);
      sKeys.put("layout/fragment_subscription_confirmation_downgrade_0", R.layout.fragment_subscription_confirmation_downgrade);
      sKeys.put("layout/item_my_subscription_0", R.layout.item_my_subscription);
    }
  }
}
