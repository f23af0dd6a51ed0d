/*
 * Fetches the motivation list from a repository into LiveData and passes each non-null list to the
 * view listener. Because LiveData hands its latest value to new active observers, getMotivations
 * and subscribeMotivationsObserve can be called in either order.
 */
package uk.co.privazo.privazo.ui.profile.motivations.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import uk.co.privazo.privazo.model.objects.Motivation
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.search.IMotivations
import uk.co.privazo.privazo.model.search.SearchRepository
import uk.co.privazo.privazo.ui.profile.motivations.OnMotivationViewListener

class MotivationViewModel: ViewModel() {

    private val mMotivations = MutableLiveData<List<Motivation>>()

    private val mIMotivations: IMotivations = SearchRepository()

    var mOnMotivationViewListener: OnMotivationViewListener? = null

    fun getMotivations() {
        // Only success is overridden, so a failed request posts nothing and the listener is not
        // called.
        mIMotivations.getMotivations(object: ApiCallback<List<Motivation>>() {
            override fun success(motivations: List<Motivation>?) {
                // postValue is used because the callback may run off the main thread. A null
                // result is posted but then ignored by the observer.
                mMotivations.postValue(motivations)
            }
        })
    }

    fun subscribeMotivationsObserve(lifecycleOwner: LifecycleOwner) {
        // Each call registers a new observer, so the listener is called once per registration.
        mMotivations.observe(lifecycleOwner, object: Observer<List<Motivation>?> {
            override fun onChanged(list: List<Motivation>?) {
                list?.let {
                    mOnMotivationViewListener?.onMotivationsLoaded(it)
                }
            }
        })
    }
}
