/*
 * Video-list item for the placement quiz, always reporting id zero.
 */
package uk.co.privazo.privazo.model.objects;

public final class TakePlacementQuiz extends BaseVideoItem {
    @Override
    public int getId() {
        return 0;
    }
}
