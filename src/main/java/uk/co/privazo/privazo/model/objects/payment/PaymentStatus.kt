/*
 * Maps payment status strings to constants; statusOf does an exact, case-sensitive match and
 * returns null for anything else.
 */
package uk.co.privazo.privazo.model.objects.payment

enum class PaymentStatus(val value: String){
    SUCCESS("success"),
    AUTH_REQUIRE("auth_require"),
    PENDING("pending");
    companion object {
        fun statusOf(value: String): PaymentStatus? = values().find { it.value == value }
    }
}
