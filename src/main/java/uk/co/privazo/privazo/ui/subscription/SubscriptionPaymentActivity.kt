package uk.co.privazo.privazo.ui.subscription

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import java.util.Locale
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.CourseInfoData
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionSubject
import uk.co.privazo.privazo.ui.common.ActivityUtils
import uk.co.privazo.privazo.ui.common.BaseActivity
import uk.co.privazo.privazo.ui.payment.PaymentCourseActivity
import uk.co.privazo.privazo.ui.subscription.viewmodel.MySubscriptionViewModel
import uk.co.privazo.privazo.widget.ViewHeader

/**
 * Subscribing: subjects are picked, each with a tier, then confirmed and paid. Opened with the
 * "BUNDLE_DATA" bundle {"EXTRA": "TYPE_UNLOCK_COURSE", "EXTRA_COURSE_INFO": CourseInfoData}, it
 * first offers to subscribe to the course's subject or to buy the course alone. It answers
 * RESULT_OK with the booleans IS_SUBJECT_SUBSCRIBED and COURSE_PAYEMNTED once either went through.
 */
class SubscriptionPaymentActivity : BaseActivity(), OnSubscriptionActivityListener {

    private lateinit var mMySubscriptionViewModel: MySubscriptionViewModel
    private var mCourseInfo: CourseInfoData? = null
    private var mUnlockCourse = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_payment)
        // Shared with the subject selection, which gets it the same way from this activity.
        mMySubscriptionViewModel = ViewModelProvider(this).get(MySubscriptionViewModel::class.java)

        val bundle = intent.getBundleExtra(EXTRA_BUNDLE_DATA)
        mCourseInfo = bundle?.getSerializable(EXTRA_COURSE_INFO) as? CourseInfoData
        val courseInfo = mCourseInfo
        findViewById<ViewHeader>(R.id.viewHeader).setOnBackClick { onBackPressed() }
        mUnlockCourse = bundle?.getString(EXTRA) == TYPE_UNLOCK_COURSE && courseInfo != null
        if (mUnlockCourse && courseInfo != null) {
            if (supportFragmentManager.backStackEntryCount == 0) findViewById<View>(R.id.llSelectPackage).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.unlock_course_title, courseInfo.courseTitle)
            findViewById<TextView>(R.id.tvSelectPackage).text = getString(R.string.unlock_by_subscription, courseInfo.subject)
            val tvBuyCourse = findViewById<TextView>(R.id.tvBuyCourse)
            tvBuyCourse.text = String.format(Locale.US, getString(R.string.unlock_by_course_payment), courseInfo.price ?: 0.0)
            findViewById<View>(R.id.tvSelectPackage).setOnClickListener {
                showSubjectSelectionFragment()
                courseInfo.subjectData?.let { showPackageSelectionFragment(it.getSubscriptionSubject(), 0) }
            }
            tvBuyCourse.setOnClickListener {
                // The course payment reads the course from the same bundle.
                val paymentIntent = Intent(this, PaymentCourseActivity::class.java)
                paymentIntent.putExtra(EXTRA_BUNDLE_DATA, bundle)
                startActivityForResult(paymentIntent, REQUEST_COURSE_PAYMENT)
            }
        } else if (savedInstanceState == null) {
            showSubjectSelectionFragment()
        }
    }

    override fun showSubjectSelectionFragment() {
        findViewById<View>(R.id.llSelectPackage).visibility = View.GONE
        // Back to the picked subjects when they are already on screen below.
        if (!supportFragmentManager.popBackStackImmediate(SubjectSelectionFragment::class.java.name, 0)) {
            ActivityUtils.replaceFragment(supportFragmentManager, SubjectSelectionFragment.newInstance(), R.id.frContent, 0)
        }
    }

    override fun showPackageSelectionFragment(subscriptionSubject: SubscriptionSubject, positionSubject: Int) {
        ActivityUtils.replaceFragment(
            supportFragmentManager, PackageSelectionFragment.newInstance(subscriptionSubject, positionSubject), R.id.frContent
        )
    }

    /**
     * payNow: the picked subjects were paid for. The course's subject counts as subscribed when it
     * was picked on a paid tier (tier order 2 or more); without a course, any paid change does.
     */
    override fun onFinish(payNow: Boolean) {
        val courseSubjectId = mCourseInfo?.subjectData?.id
        val subscribed = payNow && (courseSubjectId == null || mMySubscriptionViewModel.getSubjectsSelected()
            .any { it.id == courseSubjectId && it.getTier().getOrder() >= 2 })
        setResult(RESULT_OK, Intent().putExtra(IS_SUBJECT_SUBSCRIBED, subscribed).putExtra(COURSE_PAYEMNTED, false))
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_COURSE_PAYMENT && data?.getBooleanExtra(COURSE_PAYEMNTED, false) == true) {
            setResult(RESULT_OK, Intent().putExtra(IS_SUBJECT_SUBSCRIBED, false).putExtra(COURSE_PAYEMNTED, true))
            finish()
        }
    }

    override fun onBackPressed() {
        // Every screen here is on the back stack: leaving the first one goes back to the choice
        // of unlocking the course, or leaves.
        val stack = supportFragmentManager.backStackEntryCount
        if (stack > 1) {
            super.onBackPressed()
        } else if (stack == 1 && mUnlockCourse) {
            supportFragmentManager.popBackStack()
            findViewById<View>(R.id.llSelectPackage).visibility = View.VISIBLE
        } else {
            finish()
        }
    }

    companion object {
        const val EXTRA_BUNDLE_DATA = "BUNDLE_DATA"
        const val EXTRA = "EXTRA"
        const val EXTRA_COURSE_INFO = "EXTRA_COURSE_INFO"
        const val TYPE_UNLOCK_COURSE = "TYPE_UNLOCK_COURSE"
        const val IS_SUBJECT_SUBSCRIBED = "IS_SUBJECT_SUBSCRIBED"
        const val COURSE_PAYEMNTED = "COURSE_PAYEMNTED"
        private const val REQUEST_COURSE_PAYMENT = 692
    }
}
