package uk.co.privazo.privazo.model.subjects;

import java.util.List;

import uk.co.privazo.privazo.model.objects.SearchTag;
import uk.co.privazo.privazo.model.objects.Subject;
import uk.co.privazo.privazo.model.objects.SubjectSummary;
import uk.co.privazo.privazo.model.retrofit.ApiCallback;

/**
 * The user's subjects; getMySubjects is in ISubjectRepositorySuspend.
 */
public interface ISubjectRepository extends ISubjectRepositorySuspend {
    /**
     * The subjects of the same qualification and name as the given one, one per exam board.
     */
    void getExamboardsOfSubject(int subjectId, ApiCallback<List<Subject>> callback);

    void getTagsSearch(String searchText, int subjectId, ApiCallback<List<SearchTag>> callback);

    /**
     * The user's points this week against the goal of the subject.
     */
    void getSubjectSummary(int subjectId, ApiCallback<SubjectSummary> callback);
}
