/* Stand-in for Stripe's Token: the id that stands for a card in a payment (see ../Stripe). */
package com.stripe.android.model;

public class Token {
  private final String id;

  public Token(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }
}
