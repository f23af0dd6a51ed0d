package uk.co.privazo.privazo.ui.payment

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.stripe.android.ApiResultCallback
import com.stripe.android.Stripe
import com.stripe.android.model.Card
import com.stripe.android.model.Token
import kotlinx.coroutines.launch
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.model.course.CourseLocalRepository
import uk.co.privazo.privazo.model.objects.CourseInfoData
import uk.co.privazo.privazo.model.objects.PaymentResponse
import uk.co.privazo.privazo.model.objects.payment.PaymentResult
import uk.co.privazo.privazo.model.objects.payment.PaymentStatus
import uk.co.privazo.privazo.model.objects.subcriptions.PaymentRequest
import uk.co.privazo.privazo.model.payment.IPaymentRepository
import uk.co.privazo.privazo.model.payment.PaymentRepository
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError
import uk.co.privazo.privazo.ui.common.viewmodel.BaseAndroidViewModel

/**
 * Payments: a card becomes a Stripe token, which pays for one course or goes on file; subscription
 * changes are sent to the server, which takes the payment from the card on file.
 */
class PaymentViewModel(application: Application) : BaseAndroidViewModel(application) {

    private val mPaymentRepository: IPaymentRepository = PaymentRepository()
    private val mCourseLocalRepository = CourseLocalRepository(application)
    private val mStripe = Stripe(application, application.getString(R.string.stripe_publishable_key))

    val mTokenPayment = MutableLiveData<Token?>()
    val mRequestTokenError = MutableLiveData<String?>()
    val mCoursePaymentResponse = MutableLiveData<PaymentResponse?>()
    val mCoursePaymentFailed = MutableLiveData<String?>()

    /** A subscription change or card that went through. */
    val mPaymentDoneLiveData = MutableLiveData<Boolean>()

    /** Why a subscription change or card was refused, or what the user still has to do. */
    val mPaymentFailedLiveData = MutableLiveData<String>()

    fun onCreateToken(card: Card) {
        mStripe.createToken(card, object : ApiResultCallback<Token> {
            override fun onSuccess(result: Token) {
                mTokenPayment.postValue(result)
            }

            override fun onError(e: Exception) {
                mRequestTokenError.postValue(e.message ?: "")
            }
        })
    }

    /** Buys one course with the card behind the token. */
    fun postPayment(courseId: Int, stripeToken: String) {
        mPaymentRepository.postPayment(courseId, stripeToken, object : ApiCallback<PaymentResponse>() {
            override fun success(result: PaymentResponse?) {
                mCoursePaymentResponse.postValue(result)
            }

            override fun failure(apiError: ApiError?) {
                mCoursePaymentFailed.postValue(apiError?.message ?: "")
            }
        })
    }

    /** Keeps the bought course on this device, so it opens offline too. */
    fun saveCoursePayment(courseInfo: CourseInfoData) {
        courseInfo.courseData?.let { mCourseLocalRepository.insertCourse(it) }
    }

    /** Puts the card behind the token on file for the monthly payments. */
    fun onUpdateCard(stripeToken: String) {
        mOnLoadingLiveData.postValue(true)
        launch {
            val result = mPaymentRepository.setupCustomer(stripeToken)
            mOnLoadingLiveData.postValue(false)
            if (result is Result.Failure) mPaymentFailedLiveData.postValue(result.apiError.message)
            else mPaymentDoneLiveData.postValue(true)
        }
    }

    /** New subjects or a higher tier, paid now from the card on file. */
    fun onConfirmSubscription(paymentRequest: PaymentRequest) {
        mOnLoadingLiveData.postValue(true)
        launch { onPaymentResult(mPaymentRepository.sendPaymentRequest(paymentRequest)) }
    }

    /** A lower tier from the next payment date. */
    fun onDowngradeSubscription(paymentRequest: PaymentRequest) {
        mOnLoadingLiveData.postValue(true)
        launch { onPaymentResult(mPaymentRepository.downgradeSubscription(paymentRequest)) }
    }

    /**
     * Done only when the server answers with the status success; a payment that waits for the
     * bank or for the user's approval is not done yet.
     */
    private fun onPaymentResult(result: Result<PaymentResult>) {
        mOnLoadingLiveData.postValue(false)
        if (result is Result.Failure) {
            mPaymentFailedLiveData.postValue(result.apiError.message)
            return
        }
        val paymentResult = (result as? Result.Success)?.data ?: return
        when (PaymentStatus.statusOf(paymentResult.status ?: "")) {
            PaymentStatus.SUCCESS -> mPaymentDoneLiveData.postValue(true)
            PaymentStatus.AUTH_REQUIRE -> mPaymentFailedLiveData.postValue(
                "Your bank asks you to approve this payment: " + (paymentResult.authRequireURL ?: "")
            )
            PaymentStatus.PENDING -> mPaymentFailedLiveData.postValue("The payment is pending; your subjects change once it is taken")
            null -> mPaymentFailedLiveData.postValue(paymentResult.failReason ?: "The payment was not taken")
        }
    }
}
