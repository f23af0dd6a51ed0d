package uk.co.privazo.privazo.model.subscription;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

import uk.co.privazo.privazo.model.Result;
import uk.co.privazo.privazo.model.objects.Subject;
import uk.co.privazo.privazo.model.objects.SubjectRequest;
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectSubscribed;
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectsPriceRequest;
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPrice;
import uk.co.privazo.privazo.model.retrofit.ApiCallback;

/**
 * The user's subject subscriptions and their prices; resubscribe and getTotalPrice are in
 * ISubjectSubscriptionRepositorySuspend.
 */
public interface ISubjectSubscriptionRepository extends ISubjectSubscriptionRepositorySuspend {
    void getSubjectsSubscribed(ApiCallback<List<SubjectSubscribed>> callback);

    void getSubjectsNotSubscribed(ApiCallback<List<Subject>> callback);

    /**
     * Loading, then the subscriptions that end or change tier at the end of the cycle, then Finish.
     */
    Flow<Result<List<SubjectSubscribed>>> getCancelAndDowngradeSubjects();

    void getSubscriptionPrice(SubjectsPriceRequest request, ApiCallback<SubscriptionPrice> callback);

    void changeExamboardSubject(int subscriptionId, SubjectRequest request, ApiCallback<Void> callback);
}
