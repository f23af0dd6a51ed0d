/*
 * Fragment base that injects Dagger dependencies for Injectable subclasses and picks up the host
 * activity as a RootMainListener when the host implements one. After the view is created, it runs
 * initViewModel, initLoadData and onTracking in that order, then paints the root view with the
 * colour from getBackgroundResourceId. Its fragmentTag is what ActivityUtils uses as the
 * transaction tag and back-stack name. Coroutines in its MainScope are cancelled in onDestroy.
 */
package uk.co.privazo.privazo.ui.common

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.annotation.CallSuper
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import dagger.android.support.AndroidSupportInjection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.di.Injectable
import uk.co.privazo.privazo.ui.main.RootMainListener

abstract class BaseFragment : Fragment(), CoroutineScope by MainScope() {

  override fun onAttach(context: Context) {
    if (this is Injectable) AndroidSupportInjection.inject(this)
    super.onAttach(context)
    try {
      // A host that does not implement RootMainListener throws here, which leaves
      // mRootMainListener null, so users of it must null-check.
      mRootMainListener = context as RootMainListener
    } catch (exception: ClassCastException) {
      // host is not a RootMainListener; the listener stays null
    }
  }

  var mRootMainListener: RootMainListener? = null
    private set

  val mProgressLoadingDialog = ProgressLoadingDialog.newInstance()

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // initViewModel runs before initLoadData, so loading code can rely on whatever the view model
    // setup prepared.
    initViewModel()
    initLoadData()
    onTracking()
    context?.run {
      this@BaseFragment.view?.setBackgroundColor(ContextCompat.getColor(this, getBackgroundResourceId()))
    }
  }

  /**
   * Every instance of the same class gets the same tag, so the tag identifies the screen type, not
   * one instance.
   */
  val fragmentTag: String
    get() = javaClass.name

  override fun onDestroy() {
    super.onDestroy()
    try {
      coroutineContext.cancel()
    } catch (exception: Exception) {
      Log.e("cancel", exception.message ?: "")
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  //tracking

  open fun onTracking() {}

  //start data

  @CallSuper
  open fun initViewModel() {
  }

  open fun showProgressLoading(isShow: Boolean) {
  }

  @CallSuper
  open fun initLoadData() {}

  open fun onRefreshData() {}

  @ColorRes
  open fun getBackgroundResourceId(): Int {
    return R.color.colorLightPink
  }
}
