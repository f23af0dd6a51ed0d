/*
 * Names a tag and carries its question link as a nested QuestionTag object.
 */
package uk.co.privazo.privazo.model.quiz.lastquiz;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Tag implements Serializable {

    /**
     * Has no SerializedName, so Gson reads it from the JSON key name, the field's own name.
     */
    private String name;

    @SerializedName("QuestionTag")
    private QuestionTag questionTag;

    public final String getName() {
        return this.name;
    }
}
