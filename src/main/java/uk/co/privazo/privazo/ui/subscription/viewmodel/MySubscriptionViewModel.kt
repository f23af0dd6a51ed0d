package uk.co.privazo.privazo.ui.subscription.viewmodel

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.model.objects.Qualification
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.objects.subcriptions.ISubscriptionSubject
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectSubscribed
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectTier
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectsPriceRequest
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionConfirmation
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPlan
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPrice
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionSubject
import uk.co.privazo.privazo.model.objects.subcriptions.applyDowngradeOrCancelSubjects
import uk.co.privazo.privazo.model.objects.subcriptions.getSubjectNotTrailExpired
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError
import uk.co.privazo.privazo.model.subscription.ISubjectSubscriptionRepository
import uk.co.privazo.privazo.model.subscription.SubscriptionRepository
import uk.co.privazo.privazo.ui.common.viewmodel.BaseViewModel

/**
 * The user's subscribed subjects, the subjects they may still subscribe to and the ones picked so
 * far (each with its chosen tier), and the price of picked and subscribed subjects together.
 */
class MySubscriptionViewModel(
    private val iSubjectSubscriptionRepository: ISubjectSubscriptionRepository = SubscriptionRepository()
) : BaseViewModel() {

    val mQualificationsLiveData = MutableLiveData<List<Qualification>?>()
    val mSubscribedSubjectsLiveData = MutableLiveData<List<SubjectSubscribed>>()
    val mSubscriptionPriceLiveData = MutableLiveData<SubscriptionPrice>()

    private val mSubjectsSelected = ArrayList<SubscriptionSubject>()

    /**
     * Loads the subjects not subscribed yet, grouped by qualification (A-level first), then the
     * subscribed ones.
     */
    fun onGetSubjectsNonSubscribe() {
        mOnLoadingLiveData.postValue(true)
        iSubjectSubscriptionRepository.getSubjectsNotSubscribed(object : ApiCallback<List<Subject>>() {
            override fun success(result: List<Subject>?) {
                val qualifications = result.orEmpty().groupBy { it.qualification }.map { (name, subjects) ->
                    Qualification().apply {
                        qualification = name
                        this.subjects = subjects
                    }
                }.sortedBy { it.targetPosition }
                mQualificationsLiveData.postValue(qualifications)
                onGetSubjectsSubscribed()
            }

            override fun failure(apiError: ApiError?) {
                mOnLoadingLiveData.postValue(false)
                mApiErrorLiveData.postValue(apiError)
            }
        })
    }

    /**
     * Subscribed subjects, without those whose trial has expired; a pending end or tier change
     * carries the date it takes effect.
     */
    fun onGetSubjectsSubscribed() {
        mOnLoadingLiveData.postValue(true)
        iSubjectSubscriptionRepository.getSubjectsSubscribed(object : ApiCallback<List<SubjectSubscribed>>() {
            override fun success(result: List<SubjectSubscribed>?) {
                launch {
                    val subjects = result.orEmpty().getSubjectNotTrailExpired()
                    iSubjectSubscriptionRepository.getCancelAndDowngradeSubjects().collect {
                        if (it is Result.Success) subjects.applyDowngradeOrCancelSubjects(it.data)
                    }
                    mOnLoadingLiveData.postValue(false)
                    mSubscribedSubjectsLiveData.postValue(subjects)
                }
            }

            override fun failure(apiError: ApiError?) {
                mOnLoadingLiveData.postValue(false)
                mApiErrorLiveData.postValue(apiError)
            }
        })
    }

    fun getSubjectsSelected(): List<SubscriptionSubject> = mSubjectsSelected

    fun getSubjectsSubscribed(): List<ISubscriptionSubject>? = mSubscribedSubjectsLiveData.value

    fun isSubjectSelected(name: String): Boolean = mSubjectsSelected.any { it.name == name }

    fun getSubjectSelectedByName(name: String): SubscriptionSubject? = mSubjectsSelected.firstOrNull { it.name == name }

    fun removeSubjectSelected(id: Int) {
        mSubjectsSelected.removeAll { it.id == id }
    }

    /**
     * Picks a subject on its chosen tier, in place of an earlier pick of the same subject; its tile
     * shows ticked, and the price of picked and subscribed subjects is asked again.
     */
    fun addSubjectSelected(subject: SubscriptionSubject) {
        removeSubjectSelected(subject.id)
        mSubjectsSelected.add(subject)
        mQualificationsLiveData.value?.forEach { qualification ->
            qualification.subjects.filter { it.subject == subject.name }.forEach { it.isSelected = true }
        }
        onGetSubscriptionPrice(mSubjectsSelected + (getSubjectsSubscribed() ?: emptyList()))
    }

    fun onGetSubscriptionPrice(subjects: List<ISubscriptionSubject>) {
        mOnLoadingLiveData.postValue(true)
        iSubjectSubscriptionRepository.getSubscriptionPrice(priceRequest(subjects), object : ApiCallback<SubscriptionPrice>() {
            override fun success(result: SubscriptionPrice?) {
                mOnLoadingLiveData.postValue(false)
                result?.let { mSubscriptionPriceLiveData.postValue(it) }
            }

            override fun failure(apiError: ApiError?) {
                mOnLoadingLiveData.postValue(false)
                mApiErrorLiveData.postValue(apiError)
            }
        })
    }

    /**
     * The picked subjects as new ones beside the subscribed ones; null while nothing is picked.
     */
    fun getSubscriptionConfirmation(): SubscriptionConfirmation? {
        if (mSubjectsSelected.isEmpty()) return null
        return SubscriptionConfirmation().apply {
            setNewSubscriptionSubjects(mSubjectsSelected)
            setSubscribedSubjects(mSubscribedSubjectsLiveData.value.orEmpty().map { it.subscriptionSubject })
        }
    }

    /** The sum of the subscribed subjects' own tier prices; null before they are loaded. */
    fun getTotalPriceSubjectSubscribed(): Double? =
        mSubscribedSubjectsLiveData.value?.fold(0.toBigDecimal()) { sum, it -> sum + it.tier.price.toBigDecimal() }?.toDouble()

    fun getTotalPriceSubjectsSelected(): Double? =
        mSubjectsSelected.fold(0.toBigDecimal()) { sum, it -> sum + it.tier.price.toBigDecimal() }.toDouble()

    /** The monthly price of these subjects on their current tiers. */
    suspend fun getTotalPrice(subjects: List<SubjectSubscribed>): SubscriptionPrice? =
        iSubjectSubscriptionRepository.getTotalPrice(priceRequest(subjects))

    /**
     * The monthly price the plan's monthly discount is taken from: the subjects on the tiers they
     * keep after pending changes, those that end left out. Null when the plan has no discount.
     */
    suspend fun getMonthlyDiscountQuotePrice(plan: SubscriptionPlan, subjects: List<SubjectSubscribed>): SubscriptionPrice? {
        if (plan.paymentPlan?.monthlyDiscountAmount == null) return null
        val kept = subjects.filter { it.tobeTier?.isBasicTier != true }.map {
            SubjectTier().apply {
                id = it.subjectId
                tierId = it.tobeTier?.tierId ?: it.tier.tierId
            }
        }
        return iSubjectSubscriptionRepository.getTotalPrice(SubjectsPriceRequest().apply { kept.forEach { addSubjectTier(it) } })
    }

    /** Keeps a subject whose subscription was to end or change tier; the list is then reloaded. */
    fun onResubscribe(subjectId: Int) {
        mOnLoadingLiveData.postValue(true)
        launch {
            val result = iSubjectSubscriptionRepository.resubscribe(subjectId)
            mOnLoadingLiveData.postValue(false)
            if (result is Result.Failure) mApiErrorLiveData.postValue(result.apiError) else onGetSubjectsSubscribed()
        }
    }

    private fun priceRequest(subjects: List<ISubscriptionSubject>) = SubjectsPriceRequest().apply {
        subjects.forEach {
            addSubjectTier(SubjectTier().apply {
                id = it.subjectId
                tierId = it.tier.tierId
            })
        }
    }
}
