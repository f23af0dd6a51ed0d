package uk.co.privazo.privazo.model.objects.subcriptions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

// region TierDetail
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
     * Returns the feature names in list order. A null feature list gives an empty list rather than
     * null.
     */
    public final List<String> getFeaturesName() {
        List<Feature> features = this.features;
        List<String> result;
        if (features != null) {
            // features is a List, so its size is used for capacity; the fallback of 10 applies
            // only to non-collection iterables.
            result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(features, 10));
            for (Feature feature : features) {
                result.add(feature.getFeatureName());
            }
        } else {
            // Kotlin's emptyList is read-only, so callers must not add to this result.
            result = CollectionsKt.emptyList();
        }

        return result;
    }
}
// endregion
