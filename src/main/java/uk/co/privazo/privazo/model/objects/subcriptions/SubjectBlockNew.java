/*
 * Subject block record readable by Gson or Moshi, since both annotations name the same keys. Its
 * tier is taken from the nested UserSubject.
 */
package uk.co.privazo.privazo.model.objects.subcriptions;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

public final class SubjectBlockNew {

    private int id;
    @SerializedName("UserSubject")
    @Json(name = "UserSubject")
    private UserSubject userSubject;

    public final int getId() {
        return id;
    }

    /**
     * Falls back to tier 1 when the UserSubject or its tier id is missing, so a caller always gets
     * a value.
     */
    public final int getTierId() {
        if (userSubject != null) {
            Integer tierId = userSubject.getTierId();
            if (tierId != null) {
                return tierId;
            }
        }

        return 1;
    }

    public static final class UserSubject {
        @SerializedName("tobe_tier_id")
        @Json(name = "tobe_tier_id")
        private Integer tobeTierId;
        @SerializedName("tier_id")
        @Json(name = "tier_id")
        private Integer tierId;

        public final Integer getTierId() {
            return tierId;
        }
    }
}
