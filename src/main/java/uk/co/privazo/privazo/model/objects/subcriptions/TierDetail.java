/*
 * Holds one subscription tier read from JSON through the Gson field keys, and turns its feature
 * objects into a plain list of their names for display or comparison.
 */
package uk.co.privazo.privazo.model.objects.subcriptions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TierDetail implements Serializable {

    @SerializedName("id")
    private Integer id;
    @SerializedName("features")
    private List<Feature> features;
    @SerializedName("name")
    private String name;
    @SerializedName("order")
    private Integer order;

    public final Integer getId() {
        return this.id;
    }


    /**
     * Keeps the order of the features list and calls getFeatureName on each entry, so a null entry
     * inside the list would throw.
     */
    public final List<String> getFeaturesName() {
        List<Feature> features = this.features;
        List<String> result;
        if (features != null) {
            // Sized to the feature count up front, since exactly one name is added per feature.
            result = new ArrayList<>(features.size());
            for (Feature feature : features) {
                result.add(feature.getFeatureName());
            }
        } else {
            // The empty list is read-only, so callers must not add to this result.
            result = Collections.emptyList();
        }

        return result;
    }
}
