/*
 * Requests a subject's tiers as soon as the fragment is created and fills a pager with them when
 * they arrive, opening at the position stored in the arguments. The subject and the subscribed
 * list are read from the fragment's bundle on each access, so they always reflect what newInstance
 * stored. A pick either stores the tier on the subject in the activity-scoped
 * MySubscriptionViewModel and goes back, or compares tier orders and opens the matching
 * confirmation. Pages call back through OnPackageListener, with this fragment set on the pager
 * adapter.
 */
package uk.co.privazo.privazo.ui.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.subcriptions.IPackageTier
import uk.co.privazo.privazo.model.objects.subcriptions.PackageTier
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionConfirmation
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionSubject
import uk.co.privazo.privazo.model.subscription.SubscriptionRepository
import uk.co.privazo.privazo.ui.common.ActivityUtils
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.common.DialogUtils
import uk.co.privazo.privazo.ui.subscription.adapter.PackagePagerAdapter
import uk.co.privazo.privazo.ui.subscription.confirmation.ControllerSubscriptionConfirmFragment
import uk.co.privazo.privazo.ui.subscription.viewmodel.MySubscriptionViewModel
import uk.co.privazo.privazo.ui.subscription.viewmodel.PackagePaymentViewModel
import uk.co.privazo.privazo.widget.ViewHeader

/**
 * The tiers of one subject, one page each. For a subject being picked, the chosen tier goes with it
 * back to the subject selection; for a subscribed subject, a higher tier leads to the upgrade and a
 * lower one to the downgrade confirmation.
 */
class PackageSelectionFragment : BaseFragment(), OnPackageListener {

    private var mPackagePaymentViewModel: PackagePaymentViewModel? = null
    private var mPackagePagerAdapter: PackagePagerAdapter? = null

    private val subject: SubscriptionSubject
        get() = requireArguments().getParcelable(EXTRA_SUBJECT)!!

    /** Null while a subject is being picked; the subscribed subjects when one of them changes tier. */
    private val subscribedSubjects: List<SubscriptionSubject>?
        get() = requireArguments().getParcelableArrayList(EXTRA_SUBSCRIBED_SUBJECTS)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPackagePaymentViewModel = viewModelOf { PackagePaymentViewModel(SubscriptionRepository()) }
        // Requested in onCreate rather than with the view, so recreating the view does not fetch
        // the tiers again.
        mPackagePaymentViewModel?.getPackagesSubscription(subject.id)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_package_selection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val header = view.findViewById<ViewHeader>(R.id.viewHeader)
        header.setTitle(subject.name)
        // Back only pops this screen.
        header.setOnBackClick { parentFragmentManager.popBackStack() }
        view.findViewById<TextView>(R.id.tvSelectYourPackage).text =
            getString(R.string.select_your_package_format, subject.name, subject.examboardSubject)

        val pager = view.findViewById<ViewPager>(R.id.viewPager)
        // Built on the child fragment manager, so the pages are children of this fragment; that is
        // how a restored page finds this fragment as its listener in onAttach.
        mPackagePagerAdapter = PackagePagerAdapter(childFragmentManager).also {
            it.setOnPackageListener(this)
            pager.adapter = it
        }
        mPackagePaymentViewModel?.mPackagesSubscriptionLiveData?.observe(viewLifecycleOwner, Observer { packages ->
            // One page per tier, lowest first, priced for one subject.
            mPackagePagerAdapter?.setPackages(packages.orEmpty().filterNotNull().distinctBy { it.tierId }.sortedBy { it.order })
            mPackagePagerAdapter?.notifyDataSetChanged()
            // Every new list sets the pager back to the start position, so a later emission moves
            // the user back to that page.
            pager.currentItem = requireArguments().getInt(EXTRA_POSITION)
        })
        mPackagePaymentViewModel?.mOnLoadingLiveData?.observe(viewLifecycleOwner, Observer {
            // Any value other than true, including null, hides the progress bar.
            view.findViewById<ProgressBar>(R.id.progressLoading).visibility = if (it == true) View.VISIBLE else View.GONE
        })
    }

    override fun onPackageSelected(packageTier: IPackageTier) {
        // Read once into a local so setTier or setTierUpdate act on the same object that is then
        // passed on.
        val subject = subject
        // The picked tier is rebuilt as a plain PackageTier before it is stored on the subject.
        val tier = PackageTier(
            packageTier.tierId, packageTier.name, packageTier.order, packageTier.price,
            packageTier.discount, packageTier.tierFeatures
        )
        val subscribedSubjects = subscribedSubjects
        // With no subscribed list the subject is being picked for a new subscription: the tier
        // goes onto it, it is added to the shared selection and this screen closes.
        if (subscribedSubjects == null) {
            subject.setTier(tier)
            // Scoped to the activity, so the subject selection screen sees the same instance.
            ViewModelProvider(requireActivity()).get(MySubscriptionViewModel::class.java).addSubjectSelected(subject)
            parentFragmentManager.popBackStack()
            return
        }
        val current = subject.getTier()
        // Tiers are compared by order only; choosing the current order just shows a message and
        // changes nothing.
        if (tier.getOrder() == current.getOrder()) {
            DialogUtils.showAlertDialogConfirm(requireContext(), null, getString(R.string.message_package_current, tier.getName()), null)
            return
        }
        subject.setTierUpdate(tier)
        val confirmation = SubscriptionConfirmation()
        // A higher order is an upgrade, and the list sent on has this subject's entry replaced by
        // a copy on the new tier. Example: from order 1, picking order 3 upgrades; from order 2,
        // picking order 1 downgrades with the list unchanged.
        if (tier.getOrder() > current.getOrder()) {
            // priced with the subject on its new tier, paid now
            confirmation.type = ControllerSubscriptionConfirmFragment.TYPE_UPGRADE
            confirmation.setUpgradeSubscriptionSubject(subject)
            confirmation.setSubscribedSubjects(subscribedSubjects.map { if (it.id == subject.id) it.copy(tier = tier) else it })
        } else {
            confirmation.type = ControllerSubscriptionConfirmFragment.TYPE_DOWNGRADE
            confirmation.downgradeSubscriptionSubject = subject
            confirmation.setSubscribedSubjects(subscribedSubjects)
        }
        // Both branches open the confirmation in the same container, replacing this screen.
        ActivityUtils.replaceFragment(parentFragmentManager, ControllerSubscriptionConfirmFragment.newInstance(confirmation), containerId())
    }

    companion object {
        private const val EXTRA_SUBJECT = "EXTRA_SUBJECT"
        private const val EXTRA_POSITION = "EXTRA_POSITION"
        private const val EXTRA_SUBSCRIBED_SUBJECTS = "EXTRA_SUBSCRIBED_SUBJECTS"

        /**
         * position is the page shown first; subscribedSubjects is given when the subject is one of
         * them and changes tier.
         */
        fun newInstance(
            subject: SubscriptionSubject,
            position: Int,
            subscribedSubjects: List<SubscriptionSubject>? = null
        ): PackageSelectionFragment {
            val fragment = PackageSelectionFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(EXTRA_SUBJECT, subject)
                putInt(EXTRA_POSITION, position)
                // Left out when null, so the getter returns null and a pick is treated as a new
                // subject.
                subscribedSubjects?.let { putParcelableArrayList(EXTRA_SUBSCRIBED_SUBJECTS, ArrayList(it)) }
            }
            return fragment
        }
    }
}
