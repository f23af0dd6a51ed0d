/*
 * Fetches search data (qualifications, subjects, goals and motivations) and submits a chosen goal
 * through the shared ApiClient service. Every method builds a Retrofit call and enqueues it, so it
 * returns at once and the reply reaches the caller only through the given ApiCallback's success or
 * failure.
 */
package uk.co.privazo.privazo.model.search

import uk.co.privazo.privazo.model.objects.Goal
import uk.co.privazo.privazo.model.objects.GoalSubmited
import uk.co.privazo.privazo.model.objects.Motivation
import uk.co.privazo.privazo.model.objects.Qualification
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiClient

class SearchRepository :IQualification, ISubjectRepository, IGoal, IMotivations {

    override fun getMotivations(apiCallback: ApiCallback<List<Motivation>>) {
        // The service is looked up from the ApiClient singleton on each request rather than kept
        // in a field.
        val apiService = ApiClient.getInstance().apiService
        apiService.getMotivations().enqueue(apiCallback)
    }

    /**
     * A null goalId is passed to the service unchanged.
     */
    override fun submitGoal(subjectId: Int, goalId: Int?,apiCallback: ApiCallback<GoalSubmited>) {
        val apiService = ApiClient.getInstance().apiService
        apiService.submitGoal(subjectId, goalId).enqueue(apiCallback)
    }

    override fun getGoals(qualification: String, apiCallback: ApiCallback<List<Goal>>) {
        val apiService = ApiClient.getInstance().apiService
        apiService.getGoals(qualification).enqueue(apiCallback)
    }

    /**
     * Subject replies are parsed into the Qualification type, as the callback's type argument
     * fixes.
     */
    override fun getSubjects(qualificationName: String, apiCallback: ApiCallback<List<Qualification>>) {
        val apiService = ApiClient.getInstance().apiService
        apiService.getSubjects(qualificationName).enqueue(apiCallback)
    }

    override fun getQualifications(apiCallback: ApiCallback<List<Qualification>>) {
        val apiService = ApiClient.getInstance().apiService
        apiService.qualifications.enqueue(apiCallback)
    }

}
