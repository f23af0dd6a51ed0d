/*
 * Shows specifications in a vertical RecyclerView inside a dialog. newInstance stores the list as
 * JSON under one argument key. onAttach builds the adapter, and onViewCreated, which runs after
 * it, wires the RecyclerView to that adapter and parses the JSON back into the list it displays.
 */
package uk.co.privazo.privazo.ui.video.speactificaiton

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.video.Specification
import uk.co.privazo.privazo.ui.common.BaseDialog
import uk.co.privazo.privazo.ui.common.EqualSpacingItemDecoration

class SpeactificationDialog : BaseDialog() {

    /**
     * Nullable because it is built in onAttach, once a Context exists, rather than when the
     * fragment is constructed.
     */
    private var specificationAdapter: SpeacitficationAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        specificationAdapter = SpeacitficationAdapter(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_spectification, container, false)
    }

    override fun getWindowAnimation(): Int? = R.style.dialog_style_zoom_out

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recyclerContent).apply {
            // The label selects the fragment's context, because a bare context inside apply would
            // resolve to the RecyclerView's own.
            layoutManager = LinearLayoutManager(this@SpeactificationDialog.context)
            addItemDecoration(
                EqualSpacingItemDecoration(
                    this@SpeactificationDialog.resources.getDimensionPixelSize(R.dimen._10sdp)
                )
            )
            adapter = specificationAdapter
        }

        val gson = Gson()
        // The TypeToken keeps the List<Specification> element type, which erasure would otherwise
        // drop, so Gson builds Specification objects rather than generic maps.
        val specifications = gson.fromJson<List<Specification>>(
            arguments?.getString(ARG_SPECIFICATIONS, ""),
            object : TypeToken<List<Specification>>() {}.type
        )

        specificationAdapter?.setElements(specifications)
    }

    companion object {
        private const val ARG_SPECIFICATIONS = "specifications"

        /**
         * @param specifications Specifications list
         * @return A new instance of SpeactificationDialog.
         */
        fun newInstance(specifications: List<Specification>): SpeactificationDialog {
            val gson = Gson()
            // The arguments hold the list as a JSON string, and fragment arguments are kept when
            // the system recreates the fragment.
            val json = gson.toJson(specifications)
            val args = Bundle()
            args.putString(ARG_SPECIFICATIONS, json)
            val fragment = SpeactificationDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
