package uk.co.privazo.privazo.model.objects;

/**
 * Contract for items that supply a display title; University implements it.
 */
public  interface ISearch {
    String getTitle();
}
