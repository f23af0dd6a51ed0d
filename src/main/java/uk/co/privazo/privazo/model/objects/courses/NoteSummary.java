/*
 * Module entry that pairs an optional note material with an optional summary material.
 */
package uk.co.privazo.privazo.model.objects.courses;

import uk.co.privazo.privazo.model.objects.Material;

public final class NoteSummary implements IModule {

    private Material noteMaterial;

    private Material summaryMaterial;

    public final Material getNoteMaterial() {
        return noteMaterial;
    }

    public final void setNoteMaterial(Material noteMaterial) {
        this.noteMaterial = noteMaterial;
    }

    public final Material getSummaryMaterial() {
        return summaryMaterial;
    }

    public final void setSummaryMaterial(Material summaryMaterial) {
        this.summaryMaterial = summaryMaterial;
    }

    /**
     * True when at least one of the two materials is set. When both are null it returns false.
     */
    public final boolean isHaveMaterial() {
        return noteMaterial != null || summaryMaterial != null;
    }
}
