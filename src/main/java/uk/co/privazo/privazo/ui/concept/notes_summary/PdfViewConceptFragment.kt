/*
 * Shows a concept's cheat sheet or note as a PDF. newInstance stores the Material in the
 * arguments. initLoadData reads it back, shows the spinner, asks PdfViewModel for the bytes by
 * concept id, and observes mCoursePdfData to load them into the PDF view and hide the spinner.
 * Scrolling shows a page label that a handler hides after two quiet seconds. initViewModel must
 * run before initLoadData, which also needs the view from onCreateView.
 */
package uk.co.privazo.privazo.ui.concept.notes_summary

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.github.barteksc.pdfviewer.PDFView
import java.util.Locale
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Material
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.course.detail.PdfViewModel

class PdfViewConceptFragment : BaseFragment() {

    //region Variables.Private
    private val mHandler = Handler()
    /**
     * Assigned in initViewModel; reading it earlier throws.
     */
    private lateinit var mPdfViewModel: PdfViewModel
    //endregion

    /**
     * Init ViewModel
     */
    override fun initViewModel() {
        // Scoped to this fragment, so recreating the view within the same fragment reuses the same
        // view model.
        mPdfViewModel =
            ViewModelProviders.of(this@PdfViewConceptFragment).get(PdfViewModel::class.java)

    }

    /**
     * Intialize and Load data on Screen
     */
    override fun initLoadData() {
        // The key matches newInstance, and the cast is non-null, so a missing argument throws
        // here.
        val material = arguments?.get("MATERIAL") as Material
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progressLoading)
        progressBar.visibility = View.VISIBLE
        // Any other type requests nothing, so the spinner stays up. A null concept id is sent as
        // -1.
        when (material.type) {
            "cheat sheet" -> {
                //region API CALL
                mPdfViewModel.getConceptMaterial(
                    material.conceptId ?: -1
                )
                //endregion
            }
            "note" -> {
                //region API CALL
                mPdfViewModel.getConceptNote(
                    material.conceptId ?: -1
                )
                //endregion
            }
        }
        //region Observer
        mPdfViewModel.mCoursePdfData.observe(this@PdfViewConceptFragment, Observer {
            // Scroll reports a zero-based page, so one is added before it is shown. For example,
            // the first of 12 pages reads "1 of 12". A null body loads nothing.
            if (it != null) requireView().findViewById<PDFView>(R.id.pdfView).fromBytes(it)
                .spacing(
                    resources.getDimensionPixelSize(R.dimen._2sdp)
                )
                .onPageScroll { page, _ ->
                    showPageIndex(
                        page + 1,
                        requireView().findViewById<PDFView>(R.id.pdfView).pageCount
                    )
                }
                .load()
            // Runs on every emission, null included, so the spinner always clears once data
            // arrives.
            requireView().findViewById<ProgressBar>(R.id.progressLoading).visibility = View.GONE
        })
        //endregion
    }

    companion object {
        fun newInstance(material: Material): PdfViewConceptFragment {
            val fragment = PdfViewConceptFragment()
            val bundle = Bundle()
            bundle.putSerializable("MATERIAL", material)
            fragment.arguments = bundle
            return fragment
        }
    }

    //region Life Cycle
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The layout must hold the progressLoading, pdfView and tvPageIndex views that the other
        // methods look up.
        return inflater.inflate(R.layout.fragment_mobile_node, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvPageIndex = view.findViewById<TextView>(R.id.tvPageIndex)
        tvPageIndex.visibility = View.GONE
    }

    /**
     * Show/hide page index indicator
     */
    private fun showPageIndex(page: Int, pageCount: Int) {
        // Dropping the pending hide restarts the two-second timer on each scroll, so after scrolls
        // at 0 s and 1.5 s the label hides at 3.5 s.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.postDelayed({
            activity?.apply {
                runOnUiThread { requireView().findViewById<TextView>(R.id.tvPageIndex).visibility = View.GONE }
            }
        }, 2000)


        requireView().findViewById<TextView>(R.id.tvPageIndex).apply {
            if (visibility == View.GONE)
                visibility = View.VISIBLE
            // Locale.US keeps the numbers in ASCII digits, giving for example "3 of 12".
            text = String.format(Locale.US, "%s of %s", page, pageCount)
        }
    }


    override fun onDestroyView() {
        // Drops any pending hide so it does not run once the view is gone; a view made again
        // starts with the indicator hidden.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
    //endregion
}
