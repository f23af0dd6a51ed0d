/*
 * Shows a PDF downloaded from the URL in the fragment arguments, with a spinner until it loads and
 * a page label reading "N of M". In onAttach it gets PdfViewModel and registers observers for the
 * page status, the downloaded bytes and the label's visibility. The observers that use view!! are
 * tied to the fragment lifecycle, and LiveData delivers only once the fragment has started, which
 * is after onViewCreated. Page changes from PDFView go to onPageChanged, then into the model's
 * status LiveData, then to showPageIndex.
 */
package uk.co.privazo.privazo.ui.concept.notes_summary

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener

import java.util.Locale

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.retrofit.AmazonHelper
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.course.detail.PdfViewModel
import uk.co.privazo.privazo.ui.course.detail.PdfViewStatus

class PdfViewFragment : BaseFragment(), OnPageChangeListener {

    private lateinit var mPdfViewModel: PdfViewModel

    /**
     * PDFView reports zero-based pages, so page 2 of 10 is posted as 3 and shown as "3 of 10";
     * postValue lets this run off the main thread.
     */
    override fun onPageChanged(page: Int, pageCount: Int) {
        mPdfViewModel.mPdfViewStatusLiveData.postValue(
                PdfViewStatus(
                        page + 1,
                        pageCount
                )
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoped to this fragment, so the model and its LiveData last as long as the fragment
        // instance, including while it sits on the back stack.
        mPdfViewModel = ViewModelProviders.of(this).get(PdfViewModel::class.java)
        mPdfViewModel.mPdfViewStatusLiveData.observe(this, {
            it?.let { pdfViewStates ->
                showPageIndex(
                        pdfViewStates.index,
                        pdfViewStates.total
                )
            }
        })
        // newInstance stores the URL under "url"; if it is missing, an empty string is passed on.
        val pdfUrl = arguments?.getString("url", "") ?: ""
        // A null result is ignored, so the spinner keeps showing. Each view of the fragment
        // observes the bytes, so a view made again on return from the back stack shows them too.
        val pdfBytes = AmazonHelper.getByteDataAsync(pdfUrl)
        // viewLifecycleOwnerLiveData emits one owner per created view and null after the view is
        // destroyed; null is skipped, so each bytes observer belongs to one view and is removed
        // with it.
        viewLifecycleOwnerLiveData.observe(this, { owner -> if (owner != null) pdfBytes.observe(owner, {
            it?.let {
                val pdfView = view!!.findViewById<PDFView>(R.id.pdfView)
                // onPageChange(this) routes page events back to onPageChanged; the spinner is
                // hidden right after load is called.
                pdfView
                        .fromBytes(it)
                        .spacing(resources.getDimensionPixelSize(R.dimen._2sdp))
                        .onPageChange(this)
                        .load()
                view!!.findViewById<ProgressBar>(R.id.progressLoading).visibility = View.GONE
            }


        }) })
        // True shows the label; false or null hides it.
        mPdfViewModel.mVisiblePageViewLiveData.observe(this, {
            if (it == true) {
                view!!.findViewById<TextView>(R.id.tvPageIndex).visibility = View.VISIBLE
            } else {
                view!!.findViewById<TextView>(R.id.tvPageIndex).visibility = View.GONE
            }
        })
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mobile_node, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new view starts with the label hidden and the spinner showing until the bytes and
        // the page status arrive.
        view.findViewById<TextView>(R.id.tvPageIndex).visibility = View.GONE
        view.findViewById<ProgressBar>(R.id.progressLoading).visibility = View.VISIBLE
    }

    /**
     * Each label update also calls postVisibleTimeOutViewStatus on the model; Locale.US keeps the
     * number format the same whatever the device locale is.
     */
    private fun showPageIndex(index: Int, total: Int) {
        mPdfViewModel.postVisibleTimeOutViewStatus()
        view!!.findViewById<TextView>(R.id.tvPageIndex).text = String.format(Locale.US, "%s of %s", index, total)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        /**
         * The URL goes into arguments so that it survives when the fragment is re-created, and
         * onAttach reads it back under the same key.
         */
        fun newInstance(pdfUrl: String): PdfViewFragment {
            val fragment = PdfViewFragment()
            val bundle = Bundle()
            bundle.putString("url", pdfUrl)
            fragment.arguments = bundle
            return fragment
        }
    }


}
