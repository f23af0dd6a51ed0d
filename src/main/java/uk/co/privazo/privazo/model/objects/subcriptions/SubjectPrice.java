/*
 * Gson record of a subject's price entry with its Tier, tier id, services list and an alreadyHad
 * flag; only the id and the service feature names are exposed.
 */
package uk.co.privazo.privazo.model.objects.subcriptions;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SubjectPrice {

    /**
     * Has no SerializedName, so Gson matches the JSON key id by field name.
     */
    private int id;
    @SerializedName("subject")
    private final String subject;
    @SerializedName("examboard")
    private final String examboard;
    @SerializedName("alreadyHad")
    private boolean alreadyHad;
    @SerializedName("badge")
    private final String badge;
    @SerializedName("Tier")
    private Tier tier;
    @SerializedName("services")
    private List<Feature> services;
    @SerializedName("tier_id")
    private int tierId;
    @SerializedName("qualification")
    private final String qualification;

    /**
     * Seeds the final strings with empty values that Gson overwrites when their keys are present.
     */
    public SubjectPrice() {
        subject = "";
        examboard = "";
        badge = "";
        qualification = "";
    }

    public final int getId() {
        return id;
    }

    /**
     * Maps each service to its feature name, keeping the order. Missing services give an empty
     * list.
     */
    public final List<String> getFeaturesName() {
        List<String> list;
        if (this.services != null) {
            // Sized to the services count, so one name per service is added without resizing; a
            // null element in services throws NullPointerException here.
            list = new ArrayList<>(this.services.size());
            for (Feature feature : this.services) {
                list.add(feature.getFeatureName());
            }
        } else {
            // This fallback list is immutable, unlike the list built above.
            list = Collections.emptyList();
        }

        return list;
    }
}
