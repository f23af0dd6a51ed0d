/*
 * Gson envelope for a statement list, with entries under data and a total count kept as a string.
 */
package uk.co.privazo.privazo.model.objects.subcriptions;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class StatementResponse {
    @SerializedName("totalCount")
    private String totalCount;
    @SerializedName("data")
    private List<StatementData> data;

    public final List<StatementData> getData() {
        return data;
    }
}
