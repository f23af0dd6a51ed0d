/*
 * Builds a provider file name by adding a JSON suffix to a code fixed at construction.
 */
package uk.co.privazo.privazo.model.objects.video;

public final class VideoCode {
    private final String providerCode;

    public VideoCode() {
        this.providerCode = "";
    }

    public final String getProviderCode() {
        // Appends the suffix on every call without storing the result.
        return this.providerCode + ".json";
    }
}
