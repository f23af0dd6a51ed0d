package uk.co.privazo.privazo.ui.quiz.interfaces;

public interface OnAnswersQuestionListener {
    /**
     * Receives the position and answer as plain ints, unchecked here.
     */
    void onAnswer(int position, int answer);
}
