/*
 * Contract for a subscribed subject and its current tier, with defaults that turn a pending tier
 * into a SubjectTier request object. getUpdateSubjectTier asks getTierUpdate for the pending tier,
 * and that defaults to null, so an implementer yields an update only by overriding getTierUpdate.
 */
package uk.co.privazo.privazo.model.objects.subcriptions;

import java.io.Serializable;

public interface ISubscriptionSubject extends Serializable {

    int getSubjectId();
    String getSubjectName();
    boolean isCancelAllPick();
    IPackageTier getTier();
    default SubjectTier getUpdateSubjectTier() {
        return DefaultImpls.getUpdateSubjectTier(this);
    }
    default IPackageTier getTierUpdate() {
        return DefaultImpls.getTierUpdate(this);
    }

    final class DefaultImpls {
        /**
         * Builds a SubjectTier from the subject id and the current tier's id; the subject's
         * getTier must not return null or this throws.
         */
        public static SubjectTier getSubjectTier(ISubscriptionSubject subject) {
            SubjectTier tier = new SubjectTier();
            tier.setId(subject.getSubjectId());
            tier.setTierId(subject.getTier().getTierId());
            return tier;
        }

        public static SubjectTier getUpdateSubjectTier(ISubscriptionSubject subject) {
            // Calls through the subject so an overridden getTierUpdate is used; with the default
            // null no object is built and null is returned.
            IPackageTier tier = subject.getTierUpdate();
            if (tier != null) {
                SubjectTier updateTier = new SubjectTier();
                updateTier.setId(subject.getSubjectId());
                updateTier.setTierId(tier.getTierId());
                return updateTier;
            } else {
                return null;
            }

        }

        public static IPackageTier getTierUpdate(ISubscriptionSubject subject) {
            return null;
        }
    }
}
