/*
 * Looks up qualifications with one call, which hands the list to an ApiCallback instead of
 * returning it.
 */
package uk.co.privazo.privazo.model.search;

import java.util.List;

import uk.co.privazo.privazo.model.objects.Qualification;
import uk.co.privazo.privazo.model.retrofit.ApiCallback;

/**
 * Every qualification, each with its subjects.
 */
public interface IQualification {
    void getQualifications(ApiCallback<List<Qualification>> callback);
}
