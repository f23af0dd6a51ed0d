/*
 * Abstract user-owned item that subclasses must identify by an int id.
 */
package uk.co.privazo.privazo.model.objects;

public abstract class BaseVideoItem extends BaseUser {
    public abstract int getId();
}
