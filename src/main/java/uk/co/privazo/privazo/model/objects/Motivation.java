/*
 * A motivation option with its description text and a selected flag, which is the only state that
 * has a setter.
 */
package uk.co.privazo.privazo.model.objects;

public final class Motivation {
    private String description;

    private boolean isSelected;

    public final String getDescription() {
        return description;
    }

    public final boolean isSelected() {
        return isSelected;
    }

    public final void setSelected(boolean selected) {
        isSelected = selected;
    }
}
