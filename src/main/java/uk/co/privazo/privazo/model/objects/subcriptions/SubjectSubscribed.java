/*
 * Serializable Gson record of a user's subscription to one subject block that serves as an
 * ISubscriptionSubject. It reports the current tier, falling back to PackageTier's default when
 * the Tier object is missing. It derives a status by comparing the pending tobe tier id with the
 * current tier id. It also converts itself into a SubscriptionSubject with copied tier values, or
 * into a SubjectTier request. The name and conversion getters turn missing strings into empty
 * ones, while the plain getters return fields as parsed.
 */
package uk.co.privazo.privazo.model.objects.subcriptions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import uk.co.privazo.privazo.model.SubjectStatus;

public final class SubjectSubscribed implements ISubscriptionSubject, Serializable {

    @SerializedName("updatedAt")
    private String updatedAt;
    @SerializedName("createdAt")
    private String createdAt;
    @SerializedName("SubjectBlock")
    private SubjectBlock subjectBlock;
    @SerializedName("subject_block_id")
    private int subjectBlockId;
    @SerializedName("tier_id")
    private int tierId;
    @SerializedName("Tier")
    private Tier tier;
    @SerializedName("trial_expired_date")
    private String trialExpiredDate;
    @SerializedName("available_until_date")
    private String availableUntilDate;
    /**
     * Boxed flags, so an absent key stays null; isCancelAllPick maps a null flag to false.
     */
    @SerializedName("through_iap")
    private Boolean throughIap;
    @SerializedName("is_cancel_all_pick")
    private Boolean isCancelAllPick;
    /**
     * Pending tier id; when it is null, getSubjectStatus returns NORMAL.
     */
    @SerializedName("tobe_tier_id")
    private Integer tobeTierId;
    @SerializedName("id")
    private int id;
    @SerializedName("user_id")
    private int userId;
    @SerializedName("goal_id")
    private int goalId;
    @SerializedName("change_tier_date")
    private String changeTierDate;
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("tobe_tier")
    private Tier tobeTier;

    /**
     * Uses the interface default, which returns null, so getUpdateSubjectTier below also returns
     * null for this class.
     */
    @Override
    public IPackageTier getTierUpdate() {
        return ISubscriptionSubject.DefaultImpls.getTierUpdate(this);
    }

    @Override
    public SubjectTier getUpdateSubjectTier() {
        return ISubscriptionSubject.DefaultImpls.getUpdateSubjectTier(this);
    }

    /**
     * Never null: when the parsed Tier is missing, the PackageTier default is returned in its
     * place.
     */
    @Override
    public IPackageTier getTier() {
        IPackageTier packageTier = this.tier;
        if (this.tier == null) {
            packageTier = PackageTier.Companion.default_();
        }

        return packageTier;
    }

    @Override
    public String getSubjectName() {
        String subjectName;
        if (this.subjectBlock != null) {
            String subject = this.subjectBlock.getSubject();
            if (subject == null) {
               subject = "";
            }

            subjectName = subject;
        } else {
           subjectName = "";
        }

        return subjectName;
    }

    /**
     * The subject id is the subject block id, not this record's own id field.
     */
    @Override
    public int getSubjectId() {
        return this.subjectBlockId;
    }

    @Override
    public boolean isCancelAllPick() {
        boolean cancelAllPick;
        if (this.isCancelAllPick != null) {
            cancelAllPick = this.isCancelAllPick;
        } else {
            cancelAllPick = false;
        }

        return cancelAllPick;
    }

    public final int getSubjectBlockId() {
        return this.subjectBlockId;
    }

    public final int getTierId() {
        return this.tierId;
    }

    public final Integer getTobeTierId() {
        return this.tobeTierId;
    }

    public final SubjectBlock getSubjectBlock() {
        return this.subjectBlock;
    }

    /**
     * Returns the Tier exactly as parsed, which may be null, unlike getTier.
     */
    public final Tier getRawTier() {
        return this.tier;
    }

    public final Tier getTobeTier() {
        return this.tobeTier;
    }

    public final String getTrialExpiredDate() {
        return this.trialExpiredDate;
    }

    public final String getAvailableUntilDate() {
        return this.availableUntilDate;
    }

    public final void setAvailableUntilDate(String availableUntilDate) {
        this.availableUntilDate = availableUntilDate;
    }

    /**
     * Request object built from the current state: its id is the subject block id and its tierId
     * is the current tier id.
     */
    public SubjectTier getSubjectTier() {
        SubjectTier tier = new SubjectTier();
        tier.setId(subjectBlockId);
        tier.setTierId(tierId);
        return tier;
    }

    public final SubscriptionSubject getSubscriptionSubject() {

        // Copies each value of getTier into a new PackageTier, calling getTier once per value;
        // with no parsed Tier, every value comes from the default tier.
        PackageTier packageTier = new PackageTier(this.getTier().getTierId(), this.getTier().getName(), this.getTier().getOrder(), this.getTier().getPrice(), this.getTier().getDiscount(), this.getTier().getTierFeatures());
        SubscriptionSubject subject = new SubscriptionSubject();
        subject.setId(this.subjectBlockId);
        String value;
        if (this.subjectBlock != null) {
            value = this.subjectBlock.getSubject();
            if (value == null) {
                value = "";
            }
        } else {
            value = "";
        }

        subject.setName(value);
        if (this.subjectBlock != null) {
            // Reuses value for the exam board, with the same null fallbacks used for the name.
            value = this.subjectBlock.getExamboard();
            if (value == null) {
                value = "";
            }
        } else {
            value = "";
        }

        subject.setExamboardSubject(value);
        String startDate = this.startDate;
        if (startDate == null) {
            startDate = "";
        }

        subject.setStartDate(startDate);
        subject.setTier(packageTier);
        // Passes the null-safe flag, so an absent is_cancel_all_pick key becomes false.
        subject.setCancelAll(this.isCancelAllPick());
        return subject;
    }

    /**
     * Worked examples with a current tierId of 3: a tobe id of 1 gives CANCEL, 2 gives DOWNGRADE,
     * and 3, 4 or null give NORMAL.
     */
    public final SubjectStatus getSubjectStatus() {
        Integer tobeTierId = this.tobeTierId;
        if (tobeTierId != null) {
            // tier 1 as the pending tier means the subscription is being cancelled
            if (tobeTierId == 1) {
                return SubjectStatus.CANCEL;
            }

            // Checked after the tier 1 test, so a drop to tier 1 reports CANCEL, never DOWNGRADE.
            if (tobeTierId < tierId) {
                return SubjectStatus.DOWNGRADE;
            }
        }

        return SubjectStatus.NORMAL;
    }
}
