/*
 * Stand-in for Stripe's client, card tokens only. Billing is not rebuilt: a card is refused as
 * unpaid. Only test code may set paidInTests, after which a card gets a token that says so
 * ("tok_paid_", the last four digits, the expiry as MMYYYY and a random part; the stand-in server
 * takes payments only with such a token). The outcome arrives on the main thread, as Stripe's
 * does after its network call.
 */
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.Locale;
import java.util.UUID;

public class Stripe {
  /** Set by tests only; the app never sets it. */
  public static volatile boolean paidInTests = false;

  public Stripe(Context context, String publishableKey) {
  }

  public void createToken(Card card, ApiResultCallback<Token> callback) {
    final boolean paid = paidInTests;
    new Handler(Looper.getMainLooper()).post(() -> {
      if (paid) {
        String id = String.format(Locale.US, "tok_paid_%s_%02d%d_%s", card.getLast4(), card.getExpMonth(), card.getExpYear(),
            UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        callback.onSuccess(new Token(id));
      } else {
        callback.onError(new Exception("Your card was declined: payment refused (unpaid)."));
      }
    });
  }
}
