/*
 * Maps a quiz from JSON: its ids, question counts, owning user, score, finish and pass flags, and
 * its questions.
 */
package uk.co.privazo.privazo.model.quiz.newquiz;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class Quiz {

    @SerializedName("id")
    private int id;

    @SerializedName("quiz_id")
    private int quizId;

    /**
     * Two counts are kept apart: number_of_questions and questions_per_quiz, read from separate
     * JSON keys.
     */
    @SerializedName("number_of_questions")
    private int numberOfQuestions;

    @SerializedName("questions_per_quiz")
    private int questionsPerQuiz;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("score")
    private int score;

    /**
     * Primitive booleans, so a missing flag reads as false, unlike the boxed flags on LastQuiz.
     */
    @SerializedName("is_finished")
    private boolean isFinished;

    @SerializedName("is_passed")
    private boolean isPassed;

    @SerializedName("createdAt")
    private String createdAt;

    @SerializedName("updatedAt")
    private String updatedAt;

    /**
     * Has no initializer, so it is null when the JSON leaves it out, while questions starts empty.
     */
    @SerializedName("question_ids")
    private List<Integer> questionIds;

    @SerializedName("questions")
    private final List<Question> questions = new ArrayList<>();

    public final int getId() {
        return this.id;
    }

    public final int getQuizId() {
        return this.quizId;
    }

    public final List<Question> getQuestions() {
        return this.questions;
    }
}
