/*
 * Shows the subscribed subjects in two lists: tickable rows in SubjectDownGradeRecyclerAdapter and
 * summary rows below them. On confirm it sends one cancel request naming the ticked subject ids.
 * The layout is bound to ConfirmationSubscriptionViewModel, which also reports the outcome.
 * Success returns through the parent controller's onConfirmed, and an API error shows an alert.
 */
package uk.co.privazo.privazo.ui.subscription.confirmation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.databinding.FragmentSubscriptionConfirmationCancelBinding
import uk.co.privazo.privazo.model.objects.subcriptions.CancelSubscriptionRequest
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionConfirmation
import uk.co.privazo.privazo.model.subscription.SubscriptionRepository
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.common.DialogUtils
import uk.co.privazo.privazo.ui.subscription.SubjectConfirmItem
import uk.co.privazo.privazo.ui.subscription.adapter.SubjectDownGradeRecyclerAdapter
import uk.co.privazo.privazo.ui.subscription.adapter.SubscriptionConfirmationRecyclerAdapter
import uk.co.privazo.privazo.ui.subscription.viewModelOf
import uk.co.privazo.privazo.ui.subscription.viewmodel.ConfirmationSubscriptionViewModel

/**
 * Confirms cancelling every subscription at the end of the cycle; the subjects ticked stay on the
 * Basic tier.
 */
class CancelSubscriptionConfirmFragment : BaseFragment() {

    private var mConfirmationSubscriptionViewModel: ConfirmationSubscriptionViewModel? = null
    private var mSubjectDownGradeAdapter: SubjectDownGradeRecyclerAdapter? = null

    private val confirmation: SubscriptionConfirmation
        get() = requireArguments().getParcelable(ControllerSubscriptionConfirmFragment.EXTRA_CONFIRMATION)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repository = SubscriptionRepository()
        // viewModelOf reuses the stored instance after the first call, so a recreated view binds
        // to and observes the same view model.
        mConfirmationSubscriptionViewModel = viewModelOf { ConfirmationSubscriptionViewModel(repository, repository) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSubscriptionConfirmationCancelBinding.inflate(inflater, container, false)
        // The binding follows the view's lifecycle rather than the fragment's, so its LiveData
        // updates stop when the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(mConfirmationSubscriptionViewModel)
        binding.tvConfirm.setOnClickListener { onConfirm() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val subjects = confirmation.getSubscribedSubjects()
        // Both lists show the same subscribed subjects. Only this adapter records which ones are
        // ticked, and onConfirm reads that.
        mSubjectDownGradeAdapter = SubjectDownGradeRecyclerAdapter(view.context).apply { setElements(subjects) }
        view.findViewById<RecyclerView>(R.id.recyclerCancelSubscription).run {
            layoutManager = LinearLayoutManager(context)
            adapter = mSubjectDownGradeAdapter
        }
        view.findViewById<RecyclerView>(R.id.recyclerRegularSubscription).run {
            layoutManager = LinearLayoutManager(context)
            adapter = SubscriptionConfirmationRecyclerAdapter(context).apply { setElements(subjects.map { SubjectConfirmItem(it) }) }
        }
        // Success hands control to the parent controller. With any other parent, nothing happens.
        mConfirmationSubscriptionViewModel?.mCancelSubscriptionLiveData?.observe(viewLifecycleOwner, Observer {
            (parentFragment as? ControllerSubscriptionConfirmFragment)?.onConfirmed()
        })
        mConfirmationSubscriptionViewModel?.mApiErrorLiveData?.observe(viewLifecycleOwner, Observer {
            DialogUtils.showAlertDialogConfirm(requireContext(), null, it.message, null)
        })
    }

    private fun onConfirm() {
        // The argument is read once, so the ticked subjects set on it and the ids read back come
        // from one object.
        val confirmation = confirmation
        // With no adapter or nothing ticked, the list is empty and the request names no subjects
        // to keep.
        confirmation.setDowngradeToBasicSubjects(mSubjectDownGradeAdapter?.subjectDownGrades ?: emptyList())
        val request = CancelSubscriptionRequest()
        request.subjectIds.addAll(confirmation.getDowngradeSubjectIds())
        mConfirmationSubscriptionViewModel?.onCancelAllSubscription(request)
    }
}
