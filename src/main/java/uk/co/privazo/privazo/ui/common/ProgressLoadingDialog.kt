/*
 * Loading overlay that inflates view_loading full screen, with no dimming and no cancelling by
 * back press or outside touch. A new instance comes from newInstance.
 */
package uk.co.privazo.privazo.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import uk.co.privazo.privazo.R

class ProgressLoadingDialog : BaseDialog() {

    companion object {
        fun newInstance(): ProgressLoadingDialog {
            return ProgressLoadingDialog()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.view_loading, container, false)
    }

    override fun getDimAmount(): Float? {
        return 0F
    }

    override fun getCanTouchOutside(): Boolean {
        return false
    }

    override fun getCancelable(): Boolean {
        return false
    }

    override fun getHeightDialog(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getWidthDialog(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The isAdded check stops the same instance from being added twice; any exception from showing
     * is swallowed, leaving the dialog hidden instead of crashing.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            if (!isAdded) {
                super.show(manager, tag)
            }
        } catch (e: Exception) {
        }
    }
}
