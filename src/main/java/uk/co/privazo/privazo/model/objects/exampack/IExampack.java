/*
 * Serializable view of an exam pack that lists its difficulty tags and returns the resources filed
 * under a given difficulty string.
 */
package uk.co.privazo.privazo.model.objects.exampack;

import java.io.Serializable;
import java.util.List;

public interface IExampack extends Serializable {

    List<ExamPackTag> getDifficulties();
    List<IResource> getResourcesByDifficulty(String difficulty);
}
