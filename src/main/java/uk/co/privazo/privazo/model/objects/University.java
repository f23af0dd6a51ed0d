/*
 * Searchable university whose title is always the empty string.
 */
package uk.co.privazo.privazo.model.objects;

public final class University implements ISearch {


    @Override
    public String getTitle() {
        return "";
    }
}
