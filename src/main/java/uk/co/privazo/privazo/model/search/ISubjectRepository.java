package uk.co.privazo.privazo.model.search;

import java.util.List;

import uk.co.privazo.privazo.model.objects.Qualification;
import uk.co.privazo.privazo.model.retrofit.ApiCallback;

/**
 * Subjects for browsing without an account: the qualifications of the given name, with their
 * subjects.
 */
public interface ISubjectRepository {
    void getSubjects(String qualificationName, ApiCallback<List<Qualification>> callback);
}
