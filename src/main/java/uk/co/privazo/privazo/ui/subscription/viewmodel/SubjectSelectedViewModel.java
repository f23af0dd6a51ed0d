/*
 * Holds one observable subscription subject selection: the LiveData is created once and the same
 * instance is returned on every call, so any holder can post a selection that all observers see.
 */
package uk.co.privazo.privazo.ui.subscription.viewmodel;

import androidx.lifecycle.MutableLiveData;

import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionSubject;
import uk.co.privazo.privazo.ui.common.viewmodel.BaseViewModel;

public final class SubjectSelectedViewModel extends BaseViewModel {

    private final MutableLiveData<SubscriptionSubject> mSubscriptionSubjectSelectedLiveData;

    public SubjectSelectedViewModel() {
        mSubscriptionSubjectSelectedLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<SubscriptionSubject> getSubscriptionSubjectSelectedLiveData() {
        return mSubscriptionSubjectSelectedLiveData;
    }
}
