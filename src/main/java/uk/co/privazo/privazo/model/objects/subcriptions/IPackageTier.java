/*
 * Serializable contract for a subscription tier with id, name, price, discount, order and feature
 * names. The basic, pro and ultimate checks are derived from getOrder alone.
 */
package uk.co.privazo.privazo.model.objects.subcriptions;

import java.io.Serializable;
import java.util.List;

public interface IPackageTier extends Serializable {

    int getTierId();
    String getName();
    double getPrice();
    double getDiscount();
    int getOrder();
    default boolean isBasicTier() {
        return DefaultImpls.isBasicTier(this);
    }
    default boolean isProTier() {
        return DefaultImpls.isProTier(this);
    }
    default boolean isUltimateTier() {
        return DefaultImpls.isUltimateTier(this);
    }
    List<String> getTierFeatures();

    final class DefaultImpls {
        /**
         * Any order of 2 or below counts as basic, including 0 and negatives; 3 is pro and 4 is
         * ultimate, so an order of 5 or more matches none of the three.
         */
        public static boolean isBasicTier(IPackageTier tier) {
            return tier.getOrder() <= 2;
        }

        public static boolean isProTier(IPackageTier tier) {
            return tier.getOrder() == 3;
        }

        public static boolean isUltimateTier(IPackageTier tier) {
            return tier.getOrder() == 4;
        }
    }
}
