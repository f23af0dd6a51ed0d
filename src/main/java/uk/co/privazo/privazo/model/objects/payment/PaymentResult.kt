/*
 * Holds a payment outcome deserialised by Gson, which fills the private fields by reflection,
 * using the SerializedName keys where given. Outside code can read only status, failReason and
 * authRequireURL, whose setters are private. equals, hashCode and toString cover every field, so
 * two results are equal only when all twenty values match.
 */
package uk.co.privazo.privazo.model.objects.payment

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

class PaymentResult {
    private var id: Long = 0

    @SerializedName("user_id")
    private var userID: Long = 0

    @SerializedName("pay_date")
    private var payDate: String? = null

    private var amount = 0.0
    private var discount: Long = 0
    private var type: String? = null

    /**
     * Readable status string; PaymentStatus.statusOf can map it to a constant, giving null for
     * values it does not know.
     */
    var status: String? = null
        private set

    private var attempt: Long = 0
    private var note: String? = null

    @SerializedName("monthly_discount")
    private var monthlyDiscount = 0.0

    @SerializedName("total_discount")
    private var totalDiscount = 0.0

    @SerializedName("coupon_code")
    private var couponCode: String? = null

    @SerializedName("intent_subjects")
    private var intentSubjects: List<Any>? = null

    private var updatedAt: String? = null

    private var createdAt: String? = null

    @SerializedName("receipt_code")
    private var receiptCode: String? = null

    @SerializedName("fail_reason")
    var failReason: String? = null
        private set

    /**
     * Kept as a raw Gson JsonArray, unlike after, so its JSON tree is stored without conversion.
     */
    private var before: JsonArray? = null
    private var after: List<Any>? = null

    /**
     * Stays null when the JSON has no auth_require_url key, because unmatched fields keep their
     * initializer.
     */
    @SerializedName("auth_require_url")
    var authRequireURL: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentResult) return false
        // Doubles are compared with compareTo rather than ==, so NaN equals NaN and 0.0 differs
        // from -0.0, which agrees with Double.hashCode below.
        return id == other.id && userID == other.userID && payDate == other.payDate && amount.compareTo(other.amount) == 0 && discount == other.discount && type == other.type && status == other.status && attempt == other.attempt && note == other.note && monthlyDiscount.compareTo(other.monthlyDiscount) == 0 && totalDiscount.compareTo(other.totalDiscount) == 0 && couponCode == other.couponCode && intentSubjects == other.intentSubjects && updatedAt == other.updatedAt && createdAt == other.createdAt && receiptCode == other.receiptCode && failReason == other.failReason && before == other.before && after == other.after && authRequireURL == other.authRequireURL
    }

    /**
     * Uses the standard 31-multiplier hash over the same fields as equals, in the same order, with
     * null fields contributing 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + userID.hashCode()
        result = 31 * result + (payDate?.hashCode() ?: 0)
        result = 31 * result + amount.hashCode()
        result = 31 * result + discount.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + attempt.hashCode()
        result = 31 * result + (note?.hashCode() ?: 0)
        result = 31 * result + monthlyDiscount.hashCode()
        result = 31 * result + totalDiscount.hashCode()
        result = 31 * result + (couponCode?.hashCode() ?: 0)
        result = 31 * result + (intentSubjects?.hashCode() ?: 0)
        result = 31 * result + (updatedAt?.hashCode() ?: 0)
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (receiptCode?.hashCode() ?: 0)
        result = 31 * result + (failReason?.hashCode() ?: 0)
        result = 31 * result + (before?.hashCode() ?: 0)
        result = 31 * result + (after?.hashCode() ?: 0)
        result = 31 * result + (authRequireURL?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every field, private ones included.
     */
    override fun toString(): String {
        return "PaymentResult(id=$id, userID=$userID, payDate=$payDate, amount=$amount, discount=$discount, type=$type, status=$status, attempt=$attempt, note=$note, monthlyDiscount=$monthlyDiscount, totalDiscount=$totalDiscount, couponCode=$couponCode, intentSubjects=$intentSubjects, updatedAt=$updatedAt, createdAt=$createdAt, receiptCode=$receiptCode, failReason=$failReason, before=$before, after=$after, authRequireURL=$authRequireURL)"
    }
}
