/*
 * Request body listing subjects to pay for, with an optional coupon; the gateway defaults to
 * "stripe" and serialises under the paymentGateWay key.
 */
package uk.co.privazo.privazo.model.objects.subcriptions

import com.google.gson.annotations.SerializedName

class PaymentRequest(
        @SerializedName("paymentGateWay")
        private val paymentGateway: String = "stripe",
        private val subjects: List<SubjectRequest> = emptyList(),
        private val couponCode: String = ""
) {

        /**
         * Equal when gateway, coupon and subject lists match, with the lists compared element by
         * element in order.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is PaymentRequest) return false
                return paymentGateway == other.paymentGateway && subjects == other.subjects && couponCode == other.couponCode
        }

        override fun hashCode(): Int {
                var result = paymentGateway.hashCode()
                result = 31 * result + subjects.hashCode()
                result = 31 * result + couponCode.hashCode()
                return result
        }

        override fun toString(): String {
                return "PaymentRequest(paymentGateway=$paymentGateway, subjects=$subjects, couponCode=$couponCode)"
        }
}
