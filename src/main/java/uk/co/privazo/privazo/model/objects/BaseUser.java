/*
 * Abstract serializable base that gives subclasses a nullable user id, stored in a Room column
 * named user_id.
 */
package uk.co.privazo.privazo.model.objects;

import androidx.room.ColumnInfo;

import java.io.Serializable;

public abstract class BaseUser implements Serializable {
    @ColumnInfo(name = "user_id")
    private Integer userId;

    public final Integer getUserId() {
        return userId;
    }

    public final void setUserId(Integer userId) {
        this.userId = userId;
    }
}
