package uk.co.privazo.privazo.ui.quiz.interfaces;

public interface OnAnswersQuestionListener {
    /**
     * Receives the question id and the answer id as plain ints, unchecked here.
     */
    void onAnswer(int questionId, int answerId);
}
