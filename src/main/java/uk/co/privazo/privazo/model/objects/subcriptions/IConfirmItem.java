/*
 * Contract for an item shown for confirmation, where only the title is required. Every other
 * getter defaults to a static helper in DefaultImpls, giving an empty list or string, a price and
 * discount of 0.0, and item type 2. Implementers override only the values they actually have.
 */
package uk.co.privazo.privazo.model.objects.subcriptions;

import java.util.ArrayList;
import java.util.List;

public interface IConfirmItem {

    String getTitle();
    /**
     * Item type defaults to 2, so an implementer that stands for another kind of item must
     * override this.
     */
    default int getItemType() {
        return DefaultImpls.getItemType(this);
    }
    default String getSubTitle() {
        return DefaultImpls.getSubTitle(this);
    }
    default List<String> getFeatures() {
        return DefaultImpls.getFeatures(this);
    }
    default String getDescription() {
        return DefaultImpls.getDescription(this);
    }
    default double getItemDiscount() {
        return DefaultImpls.getItemDiscount(this);
    }
    default double getItemPrice() {
        return DefaultImpls.getItemPrice(this);
    }

    /**
     * Static defaults kept apart from the interface methods so an implementing class can call a
     * base value explicitly, as the default methods above do.
     */
    final class DefaultImpls {
        public static List<String> getFeatures(IConfirmItem item) {
            // Builds a new list on every call, so a caller that adds to it changes no shared
            // state.
            return new ArrayList<>();
        }

        public static String getDescription(IConfirmItem item) {
            return "";
        }

        public static double getItemDiscount(IConfirmItem item) {
            return 0.0;
        }

        public static double getItemPrice(IConfirmItem item) {
            return 0.0;
        }

        public static int getItemType(IConfirmItem item) {
            return 2;
        }

        public static String getSubTitle(IConfirmItem item) {
            return "";
        }
    }
}
