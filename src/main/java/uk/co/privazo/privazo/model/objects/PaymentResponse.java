/*
 * Payment outcome: a nullable success flag and a final message that the constructor sets to empty.
 */
package uk.co.privazo.privazo.model.objects;

public final class PaymentResponse {

    private Boolean isSuccess;

    private final String message;

    public PaymentResponse() {
        message = "";
    }

    public final Boolean isSuccess() {
        return isSuccess;
    }

    public final String getMessage() {
        return message;
    }
}
