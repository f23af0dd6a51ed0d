/*
 * Serializable read-only view of one exam pack resource: its question and solution links, display
 * flags, status text, tier order and difficulty.
 */
package uk.co.privazo.privazo.model.objects.exampack;

import java.io.Serializable;

public interface IResource extends Serializable {

    String getQuestionName();

    String getSolutionUrl();

    String getQuestionUrl();

    boolean isHaveSubExamPack();

    boolean isShowSolution();

    String getStatus();

    int getTierOrder();

    String getDifficulty();
}
