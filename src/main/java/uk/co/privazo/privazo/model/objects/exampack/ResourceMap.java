/*
 * Gson record for one resource row whose data sits in ten generic string columns, field_1 to
 * field_10, each exposed by a matching getter. The id, type name and the two timestamps are read
 * from JSON but have no getter.
 */
package uk.co.privazo.privazo.model.objects.exampack;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ResourceMap implements Serializable {

    /**
     * Fields are declared out of numeric order; the SerializedName keys, not the declaration
     * order, tie each field to its JSON column.
     */
    @SerializedName("field_6")
    private String field6;
    @SerializedName("field_8")
    private String field8;
    @SerializedName("field_5")
    private String field5;
    @SerializedName("type_name")
    private String typeName;
    @SerializedName("updatedAt")
    private String updatedAt;
    @SerializedName("field_3")
    private String field3;
    @SerializedName("field_9")
    private String field9;
    @SerializedName("field_10")
    private String field10;
    /**
     * Boxed, so a row whose JSON has no id key leaves this null rather than 0.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("field_4")
    private String field4;
    @SerializedName("createdAt")
    private String createdAt;
    @SerializedName("field_7")
    private String field7;
    @SerializedName("field_1")
    private String field1;
    @SerializedName("field_2")
    private String field2;

    /**
     * Each getter returns the raw column value as parsed, which is null when the JSON lacked that
     * key, so callers must check before use.
     */
    public final String getField1() {
        return field1;
    }

    public final String getField2() {
        return field2;
    }

    public final String getField3() {
        return field3;
    }

    public final String getField4() {
        return field4;
    }

    public final String getField5() {
        return field5;
    }

    public final String getField6() {
        return field6;
    }

    public final String getField7() {
        return field7;
    }

    public final String getField8() {
        return field8;
    }

    public final String getField9() {
        return field9;
    }

    public final String getField10() {
        return field10;
    }

}
