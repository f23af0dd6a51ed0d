/*
 * Shows one tier read back from its arguments and reports the button press to a listener.
 * newInstance copies the tier into a parcelable PackageTier so the page can be rebuilt from saved
 * state, while the listener lives only in a field. After a restore, onAttach takes the listener
 * from the parent fragment instead. Prices are formatted in pounds with two decimals under the US
 * locale.
 */
package uk.co.privazo.privazo.ui.subscription

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.subcriptions.IPackageTier
import uk.co.privazo.privazo.model.objects.subcriptions.PackageTier
import uk.co.privazo.privazo.ui.subscription.adapter.PackageDetailAdapter

/**
 * One tier as a page: its name, monthly price (and the price after the subject's discount) and
 * features, with a button that picks it.
 */
class PackageFragment : Fragment() {

    private var mOnPackageListener: OnPackageListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A page the pager restores has no listener of its own; the pager's host is the listener.
        if (mOnPackageListener == null) mOnPackageListener = parentFragment as? OnPackageListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_package, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The argument is set only by newInstance; a page created any other way fails here.
        val packageTier: IPackageTier = requireArguments().getParcelable<PackageTier>(EXTRA_PACKAGE)!!
        view.findViewById<TextView>(R.id.tvTitle).text = packageTier.name
        // Locale.US keeps a dot as the decimal separator. Example: price 4.5 shows £4.50/mo.
        view.findViewById<TextView>(R.id.tvPrice).text = String.format(Locale.US, "£%.2f/mo", packageTier.price)
        val tvPriceDiscount = view.findViewById<TextView>(R.id.tvPriceDiscount)
        // The discounted line appears only when price and discount are both positive, and the
        // result is floored at zero. Example: price 5.0 with discount 1.5 shows £3.50/mo with your
        // discount; with discount 7.0 it shows £0.00.
        if (packageTier.discount > 0 && packageTier.price > 0) {
            tvPriceDiscount.visibility = View.VISIBLE
            tvPriceDiscount.text = String.format(Locale.US, "£%.2f/mo with your discount", Math.max(0.0, packageTier.price - packageTier.discount))
        } else {
            tvPriceDiscount.visibility = View.GONE
        }
        val recyclerDescription = view.findViewById<RecyclerView>(R.id.recyclerDescription)
        recyclerDescription.layoutManager = LinearLayoutManager(view.context)
        recyclerDescription.adapter = PackageDetailAdapter(view.context).apply { setElements(packageTier.tierFeatures) }
        view.findViewById<View>(R.id.tvSelectPackage).setOnClickListener {
            // With no listener the button does nothing.
            mOnPackageListener?.onPackageSelected(packageTier)
        }
    }

    companion object {
        private const val EXTRA_PACKAGE = "EXTRA_PACKAGE"

        fun newInstance(packageTier: IPackageTier, onPackageListener: OnPackageListener?): PackageFragment {
            val fragment = PackageFragment()
            // The listener is not put in the arguments, so it does not survive recreation of the
            // page.
            fragment.mOnPackageListener = onPackageListener
            // kept as a plain tier: the package's own objects need not survive the saved state
            val tier = PackageTier(
                packageTier.tierId, packageTier.name, packageTier.order, packageTier.price,
                packageTier.discount, ArrayList(packageTier.tierFeatures)
            )
            fragment.arguments = Bundle().apply { putParcelable(EXTRA_PACKAGE, tier) }
            return fragment
        }
    }
}
