/*
 * Holds the single message string that Gson reads from the JSON field "message".
 */
package uk.co.privazo.privazo.model.retrofit.response;

import com.google.gson.annotations.SerializedName;

public class AnswerResponse {

    @SerializedName("message")
    private String message;
}
