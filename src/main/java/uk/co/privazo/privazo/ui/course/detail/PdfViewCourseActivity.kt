/*
 * Shows a course PDF for the Material passed in the "MATERIAL" intent extra. The material type
 * picks the header title and which view-model request to start. The PDF bytes then arrive through
 * the view model's LiveData and render into a PDFView. While the user scrolls, a page-index label
 * appears and is hidden again 2 seconds after the last scroll. A shared Handler runs that hide,
 * and its pending callbacks are cleared in onDestroy.
 */
package uk.co.privazo.privazo.ui.course.detail

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.github.barteksc.pdfviewer.PDFView
import java.util.Locale
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Material
import uk.co.privazo.privazo.ui.common.BaseActivity
import uk.co.privazo.privazo.widget.ViewHeader

class PdfViewCourseActivity : BaseActivity() {

    private lateinit var mPdfViewModel: PdfViewModel
    private val mHandler = Handler()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fragment_pdf_view)

        // The page label stays hidden until the first scroll event calls showPageIndex.
        findViewById<TextView>(R.id.tvPageIndex).visibility = View.GONE

        mPdfViewModel = ViewModelProviders.of(this).get(PdfViewModel::class.java)

        findViewById<ViewHeader>(R.id.viewHeader).setOnBackClick(object : ViewHeader.OnBackClickListener {

            override fun onBackClick() {
                finish()
            }
        })

        // The extra must be present and be a Material, because the non-null cast throws otherwise.
        val material = intent.getSerializableExtra("MATERIAL") as Material
        // Any other type sets no title and requests no PDF.
        when (material.type) {
            "note" -> {
                findViewById<ViewHeader>(R.id.viewHeader).setTitle(this@PdfViewCourseActivity
                        .getString(R.string.tab_notes_text))
                // A null courseId is sent as -1.
                mPdfViewModel.getCourseNote(material.courseId ?: -1)
            }
            "cheat sheet" -> {
                findViewById<ViewHeader>(R.id.viewHeader).setTitle(this@PdfViewCourseActivity
                        .getString(R.string.tab_summary_text))
                mPdfViewModel.getCourseMaterial(material.courseId ?: -1)
            }
        }

        // The spinner stays up until the LiveData emits, and any emission hides it, a null one
        // included.
        findViewById<ProgressBar>(R.id.progressLoading).visibility = View.VISIBLE
        // The scroll callback's page index is zero-based, so the first page shows as "1 of N".
        mPdfViewModel.mCoursePdfData.observe(this,
                Observer<ByteArray?> { bytes ->
                    // A null body loads nothing.
                    if (bytes != null) findViewById<PDFView>(R.id.pdfView).fromBytes(bytes)
                            .spacing(this@PdfViewCourseActivity
                                    .resources.getDimensionPixelSize(R.dimen._2sdp))
                            .onPageScroll { page, _ -> showPageIndex(page + 1,
                                    findViewById<PDFView>(R.id.pdfView).pageCount) }.load()
                    findViewById<ProgressBar>(R.id.progressLoading).visibility = View.GONE
                })

    }

    internal fun showPageIndex(page: Int, total: Int) {
        // Dropping the earlier hide and posting a new one restarts the 2000 ms timer on every
        // scroll, so the label stays visible while scrolling continues.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.postDelayed({ runOnUiThread { findViewById<TextView>(R.id.tvPageIndex)
                .visibility = View.GONE } }, 2000)
        if (findViewById<TextView>(R.id.tvPageIndex).visibility == View.GONE) {
            findViewById<TextView>(R.id.tvPageIndex).visibility = View.VISIBLE
        }
        // With a page of 3 and a total of 10, the label reads "3 of 10".
        findViewById<TextView>(R.id.tvPageIndex).text = String.format(Locale.US,
                "%s of %s", page, total)
    }
    public override fun onDestroy() {
        // Clearing the pending hide keeps it from touching views after the activity is gone.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
