/*
 * Maps the user's last quiz attempt from JSON: score, finish and pass flags, the questions asked,
 * the parent quiz, and the tags answered right and wrong.
 */
package uk.co.privazo.privazo.model.quiz.lastquiz;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import uk.co.privazo.privazo.model.objects.QuizTag;
import uk.co.privazo.privazo.model.quiz.newquiz.Question;
import uk.co.privazo.privazo.model.quiz.newquiz.Quiz;

public final class LastQuiz {

    @SerializedName("id")
    private int id;

    @SerializedName("quiz_id")
    private int quizId;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("score")
    private int score;

    /**
     * Boxed Boolean, so a missing is_finished stays null rather than false; the same holds for
     * is_passed.
     */
    @SerializedName("is_finished")
    private Boolean isFinished;

    @SerializedName("is_passed")
    private Boolean isPassed;

    @SerializedName("createdAt")
    private String createdAt;

    @SerializedName("updatedAt")
    private String updatedAt;

    /**
     * Starts empty, so when the JSON leaves this key out the list is empty rather than null; the
     * other lists here follow the same rule.
     */
    @SerializedName("question_ids")
    private List<Integer> questionIds = new ArrayList<>();

    @SerializedName("questions")
    private List<Question> questions = new ArrayList<>();

    /**
     * Left null when the response has no nested quiz object.
     */
    @SerializedName("quiz")
    private Quiz quiz;

    public final int getId() {
        return this.id;
    }

    public final int getQuizId() {
        return this.quizId;
    }

    public final int getScore() {
        return this.score;
    }

    /**
     * Returns the live list, so any change made by a caller alters this object.
     */
    public final List<Question> getQuestions() {
        return this.questions;
    }

    /**
     * Wrong and right tags let callers split the result by topic; both getters return the live
     * lists.
     */
    @SerializedName("wrongTags")
    private final List<QuizTag> wrongTags = new ArrayList<>();

    @SerializedName("rightTags")
    private final List<QuizTag> rightTags = new ArrayList<>();

    public final List<QuizTag> getWrongTags() {
        return this.wrongTags;
    }

    public final List<QuizTag> getRightTags() {
        return this.rightTags;
    }
}
