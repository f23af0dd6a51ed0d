/*
 * Gson record holding one discount amount read from the discount key, 0.0 when the key is absent.
 */
package uk.co.privazo.privazo.model.objects.subcriptions;

public final class Discount {
    private double discount;

    public final double getDiscount() {
        return discount;
    }
}
