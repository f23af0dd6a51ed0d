/* Stand-in for Stripe's ApiResultCallback: the outcome of a call to Stripe (see Stripe). */
package com.stripe.android;

public interface ApiResultCallback<ResultType> {
  void onSuccess(ResultType result);

  void onError(Exception e);
}
