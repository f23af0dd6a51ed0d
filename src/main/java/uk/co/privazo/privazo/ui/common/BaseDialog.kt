/*
 * DialogFragment base that builds a titleless dialog with a transparent background. On each
 * onStart it sizes the window, applies an optional dim amount and sets cancel behaviour, all from
 * open getters that subclasses override. The defaults give full display width less a margin,
 * wrap-content height and cancelling on outside touch. Coroutines in its MainScope are cancelled
 * in onDestroy.
 */
package uk.co.privazo.privazo.ui.common

import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

import uk.co.privazo.privazo.R

abstract class BaseDialog : DialogFragment(), CoroutineScope by MainScope() {

  override fun onStart() {
    super.onStart()
    dialog?.window?.run {
      setLayout(getWidthDialog(), getHeightDialog())
      setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      // A null dim amount leaves the window's own dim setting unchanged.
      getDimAmount()?.let { setDimAmount(it) }
    }
    dialog?.setCanceledOnTouchOutside(getCanTouchOutside())
    dialog?.setCancelable(getCancelable())
  }

  open fun getDimAmount(): Float? = null

  open fun getWindowAnimation(): Int? = null


  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // A null animation leaves the window's default animations in place.
    getWindowAnimation()?.let { anim ->
      dialog?.window?.attributes?.windowAnimations = anim
    }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return super.onCreateDialog(savedInstanceState).apply {
      window?.run {
        // requestFeature has to run before content is added to the window, so it is done here
        // while the dialog is first built.
        requestFeature(Window.FEATURE_NO_TITLE)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      }
      setCanceledOnTouchOutside(getCanTouchOutside())
    }
  }


  open fun getWidthDialog(): Int {
    val display = this.activity?.windowManager?.defaultDisplay
    val size = Point()
    display?.getSize(size)
    // For example, a 1080-pixel display with a margin of 90 pixels gives a width of 990.
    return size.x - getPixelMarginDialog()
  }

  open fun getHeightDialog(): Int {
    return ViewGroup.LayoutParams.WRAP_CONTENT
  }

  open fun getCanTouchOutside(): Boolean {
    return true
  }

  open fun getCancelable(): Boolean {
    return true
  }

  open fun getPixelMarginDialog(): Int {
    return resources.getDimensionPixelSize(R.dimen._30sdp)
  }

  override fun onDestroy() {
    cancel()
    super.onDestroy()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
