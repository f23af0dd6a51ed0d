package uk.co.privazo.privazo.model.objects.payment;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import uk.co.privazo.privazo.utils.TimeUtils;

/**
 * The user's card on file and its billing address.
 */
public final class PaymentDetail {
    @SerializedName("name")
    private String name;
    @SerializedName("address_line1")
    private String addressLine1;
    @SerializedName("address_line2")
    private String addressLine2;
    @SerializedName("address_city")
    private String addressCity;
    @SerializedName("country")
    private String country;
    @SerializedName("last4")
    private String last4;
    @SerializedName("exp_month")
    private int expMonth;
    @SerializedName("exp_year")
    private int expYear;
    @SerializedName("next_payment_date")
    private String nextPaymentDate;

    public String getName() {
        return name;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public String getCountry() {
        return country;
    }

    /**
     * The last four digits behind a mask, e.g. "**** **** **** 4242".
     */
    public String getCardNumber() {
        return last4 == null ? "" : "**** **** **** " + last4;
    }

    /**
     * e.g. "04/2030".
     */
    public String getExpDate() {
        return String.format(Locale.US, "%02d/%d", expMonth, expYear);
    }

    /**
     * The next payment date as the day and month, e.g. "21st March"; "" when there is none.
     */
    public String getNexPaymentDateTitle() {
        return nextPaymentDate == null ? "" : TimeUtils.INSTANCE.getMonthFullNameString(nextPaymentDate);
    }
}
