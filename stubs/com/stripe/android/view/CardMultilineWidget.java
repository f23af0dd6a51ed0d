/*
 * Stand-in for Stripe's CardMultilineWidget: fields for the card number, the expiry date (MM/YY)
 * and the CVC. getCard() gives a Card only while all three are valid (a number of 12 to 19 digits
 * that passes the Luhn check, a month 1-12 of this month or later, a CVC of 3 or 4 digits), else
 * null, as Stripe's widget does.
 */
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

import java.util.Calendar;
import java.util.Locale;

public class CardMultilineWidget extends LinearLayout {
  private final EditText numberField;
  private final EditText expiryField;
  private final EditText cvcField;

  public CardMultilineWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    numberField = addField(context, "Card number");
    expiryField = addField(context, "MM/YY");
    cvcField = addField(context, "CVC");
  }

  private EditText addField(Context context, String hint) {
    EditText field = new EditText(context);
    field.setHint(hint);
    field.setInputType(InputType.TYPE_CLASS_PHONE);
    addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    return field;
  }

  public void setCardNumber(String number) {
    numberField.setText(number);
  }

  public void setExpiryDate(int month, int year) {
    expiryField.setText(String.format(Locale.US, "%02d/%02d", month, year % 100));
  }

  public void setCvcCode(String cvc) {
    cvcField.setText(cvc);
  }

  public Card getCard() {
    String number = numberField.getText().toString().replaceAll("[\\s-]", "");
    String cvc = cvcField.getText().toString().trim();
    String[] expiry = expiryField.getText().toString().trim().split("/");
    if (!number.matches("\\d{12,19}") || !luhn(number) || !cvc.matches("\\d{3,4}")
        || expiry.length != 2 || !expiry[0].matches("\\d{1,2}") || !expiry[1].matches("\\d{2}|\\d{4}")) {
      return null;
    }
    int month = Integer.parseInt(expiry[0]);
    int year = Integer.parseInt(expiry[1]);
    if (year < 100) {
      year += 2000;
    }
    Calendar now = Calendar.getInstance();
    int thisYear = now.get(Calendar.YEAR);
    if (month < 1 || month > 12 || year < thisYear
        || (year == thisYear && month < now.get(Calendar.MONTH) + 1)) {
      return null;
    }
    return new Card(number, month, year, cvc);
  }

  private static boolean luhn(String number) {
    int sum = 0;
    for (int i = 0; i < number.length(); i++) {
      int digit = number.charAt(number.length() - 1 - i) - '0';
      if (i % 2 == 1) {
        digit *= 2;
        if (digit > 9) {
          digit -= 9;
        }
      }
      sum += digit;
    }
    return sum % 10 == 0;
  }
}
