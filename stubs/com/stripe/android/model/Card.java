/* Stand-in for Stripe's Card: the details typed into the card widget (see view/CardMultilineWidget). */
package com.stripe.android.model;

public class Card {
  private final String number;
  private final Integer expMonth;
  private final Integer expYear;
  private final String cvc;

  public Card(String number, Integer expMonth, Integer expYear, String cvc) {
    this.number = number;
    this.expMonth = expMonth;
    this.expYear = expYear;
    this.cvc = cvc;
  }

  public Integer getExpMonth() {
    return expMonth;
  }

  public Integer getExpYear() {
    return expYear;
  }

  public String getLast4() {
    return number.substring(number.length() - 4);
  }
}
