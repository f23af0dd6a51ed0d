/*
 * Checkout screen for one course: it shows the price and details of the CourseInfoData passed in
 * the intent, reads card details from the Stripe card widget and pays in two steps through
 * PaymentViewModel. A tap on the pay button asks the view model for a card token; the token
 * observer then posts the payment with the course id, and the response observer records the
 * purchase and confirms it. Errors from either step hide the progress bar and show a dialog.
 * onBackPressed returns whether the payment succeeded, and checkout, start and success events are
 * sent to Drip tracking.
 */
package uk.co.privazo.privazo.ui.payment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.stripe.android.view.CardMultilineWidget

import java.util.Locale

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.CourseInfoData
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.tracking.AppTracking
import uk.co.privazo.privazo.model.tracking.DripObject
import uk.co.privazo.privazo.model.tracking.PropertiesCheckout
import uk.co.privazo.privazo.model.tracking.PropertiesPurchaseSuccess
import uk.co.privazo.privazo.model.tracking.PropertiesStartPurchase
import uk.co.privazo.privazo.ui.common.BaseActivity
import uk.co.privazo.privazo.ui.common.DialogUtils
import uk.co.privazo.privazo.ui.common.EqualSpacingItemDecoration
import uk.co.privazo.privazo.widget.ViewHeader

@SuppressLint("Registered")
class PaymentCourseActivity : BaseActivity() {

    /**
     * Set in onCreate and read again in onBackPressed, which depends on onCreate having run.
     */
    lateinit var mPaymentViewModel: PaymentViewModel

    private lateinit var paymentDescriptionAdapter: PaymentDescriptionRecyclerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_payment)
        // Starts with the pay button enabled and the progress bar hidden.
        onLoading(false)

        paymentDescriptionAdapter = PaymentDescriptionRecyclerAdapter(this)
        val recyclerDescription = findViewById<RecyclerView>(R.id.recyclerDescription)
        recyclerDescription.layoutManager = LinearLayoutManager(this)
        val decoration = EqualSpacingItemDecoration(
            resources.getDimensionPixelSize(R.dimen._5sdp)
        )
        recyclerDescription.addItemDecoration(decoration)
        recyclerDescription.adapter = paymentDescriptionAdapter

        val header = findViewById<ViewHeader>(R.id.viewHeader)
        header.setOnBackClick(object : ViewHeader.OnBackClickListener {
            override fun onBackClick() {
                onBackPressed()
            }
        })

        // Callers must pass a CourseInfoData in the "BUNDLE_DATA" bundle, as the payment screens
        // get it; a missing extra fails this cast and the screen cannot open.
        val courseInfo = intent.getBundleExtra("BUNDLE_DATA")?.getSerializable("EXTRA_COURSE_INFO") as CourseInfoData
        // The price string follows the currency_symbol resource with no space between them.
        findViewById<TextView>(R.id.tvPrice).text = this.getString(R.string.currency_symbol)+courseInfo.price
        // Locale.US keeps the format fixed, so subject "Maths" and discipline "Algebra" give
        // "Maths: Algebra".
        findViewById<TextView>(R.id.tvSubject).text = String.format(
            Locale.US, "%s: %s",
            courseInfo.subject,courseInfo.discipline
        )
        findViewById<TextView>(R.id.tvDiscipline).text = courseInfo.qualification
        findViewById<TextView>(R.id.tvExamboard).text = courseInfo.examboard

        // The description list is fixed text and does not depend on the course.
        paymentDescriptionAdapter.setElements(listOf("Full access to videos, node and summary","2 years access period"))
        findViewById<RecyclerView>(R.id.recyclerDescription).visibility = View.VISIBLE
        val courseId = courseInfo.courseId

        mPaymentViewModel =
            ViewModelProviders.of(this).get(PaymentViewModel::class.java)
        // Second step of a payment: a null token is sent as an empty string, and a course without
        // an id posts nothing.
        mPaymentViewModel.mTokenPayment.observe(this, Observer { token ->
            val stripeToken = token?.id ?: ""
            courseId?.let {
                mPaymentViewModel.postPayment(it, stripeToken)
            }
        })
        mPaymentViewModel.mRequestTokenError.observe(this, Observer { error ->
            onLoading(false)
            error?.let {
                // A blank error hides the progress bar without opening a dialog.
                if (!it.isBlank()) {
                    //show error
                    DialogUtils.showAlertDialogConfirm(
                        this,
                        null,
                        it,
                        null
                    )
                }
            }
        })
        mPaymentViewModel.mCoursePaymentResponse.observe(this, Observer { response ->
            onLoading(false)
            if (response?.isSuccess == true) {
                // The purchase is saved before the confirmation dialog opens.
                mPaymentViewModel.saveCoursePayment(courseInfo)
                DialogUtils.showAlertDialogConfirm(
                    this,
                    null,
                    "The course was purchased",
                    object : DialogUtils.OnListener {
                        override fun onConfirmClick() {
                            // Leaving through onBackPressed sends the success flag back to the
                            // caller.
                            onBackPressed()
                        }
                    }
                )
                //track the purchase
                val success = PropertiesPurchaseSuccess()
                success.courseInfo = courseInfo

                AppTracking.trackingDrip(
                    DripObject(
                        UserUtils.getUser(this)?.email, success.action, success
                    )
                )
            } else {
                // A response that is not a success shows the server's message, or an empty dialog
                // when there is none.
                DialogUtils.showAlertDialogConfirm(
                    this,
                    null,
                    response?.message ?: "",
                    null
                )
            }

        })
        // Failure of the payment request itself, as opposed to a response that reports failure.
        mPaymentViewModel.mCoursePaymentFailed.observe(this, Observer { error ->
            onLoading(false)
            DialogUtils.showAlertDialogConfirm(
                this,
                null,
                error ?: "",
                null
            )
        })


        findViewById<Button>(R.id.googlepay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The widget returns a null card while the entered details do not form a valid
                // card.
                val card = findViewById<CardMultilineWidget>(
                    R.id.cardInputWidget
                ).card
                if (card == null) {
                    Toast.makeText(this@PaymentCourseActivity, "Missing input card!", Toast.LENGTH_SHORT)
                        .show()
                } else {
                    // The token request only starts the flow; the button stays disabled until one
                    // of the observers calls onLoading(false).
                    mPaymentViewModel.onCreateToken(card)
                    onLoading(true)

                    val events = PropertiesStartPurchase()
                    events.purchasePrice = courseInfo.price
                    events.courseInfo = courseInfo

                    AppTracking.trackingDrip(
                        DripObject(
                            UserUtils.getUser(this@PaymentCourseActivity)?.email,
                            events.action,
                            events
                        )
                    )
                }
            }
        })
    }


    /**
     * Disables the pay button while loading so a second tap cannot start another token request.
     */
    internal fun onLoading(loading: Boolean) {
        findViewById<Button>(R.id.googlepay).isEnabled = !loading
        if (loading) {
            findViewById<ProgressBar>(R.id.progressLoading).visibility = View.VISIBLE
        } else {
            findViewById<ProgressBar>(R.id.progressLoading).visibility = View.GONE
        }
    }

    override fun onTracking() {
        super.onTracking()
        // Reads the course from the intent again, under the same bundle and key that onCreate
        // uses.
        val courseInfo = intent.getBundleExtra("BUNDLE_DATA")?.getSerializable("EXTRA_COURSE_INFO") as CourseInfoData

        val events = PropertiesCheckout()
        events.courseInfo = courseInfo

        AppTracking.trackingDrip(
            DripObject(UserUtils.getUser(this)?.email, events.action, events)
        )
    }


    override fun onBackPressed() {
        val responseIntent = Intent()
        // The flag is null until a payment response has arrived, otherwise the response's success
        // value.
        responseIntent.putExtra("COURSE_PAYEMNTED", mPaymentViewModel.mCoursePaymentResponse.value?.isSuccess)
        // The result code is RESULT_OK whatever the outcome; the extra carries whether the course
        // was bought.
        setResult(RESULT_OK, responseIntent)
        super.onBackPressed()
    }


}
