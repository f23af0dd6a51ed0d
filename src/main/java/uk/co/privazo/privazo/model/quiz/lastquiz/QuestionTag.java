/*
 * Links one question to one tag by their ids, as read from JSON.
 */
package uk.co.privazo.privazo.model.quiz.lastquiz;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class QuestionTag implements Serializable {

    @SerializedName("question_id")
    private int questionId;

    @SerializedName("tag_id")
    private int tagId;
}
