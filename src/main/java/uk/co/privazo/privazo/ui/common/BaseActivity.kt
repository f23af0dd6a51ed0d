/*
 * Base activity that injects Dagger dependencies when the subclass is Injectable and calls the
 * onTracking hook after creation. It cancels coroutines launched in its MainScope when it is
 * destroyed.
 */
package uk.co.privazo.privazo.ui.common

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import dagger.android.AndroidInjection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

import uk.co.privazo.privazo.di.Injectable

abstract class BaseActivity : AppCompatActivity(), CoroutineScope by MainScope() {


  private var loadingDialog = ProgressLoadingDialog.newInstance()

  override fun onCreate(savedInstanceState: Bundle?) {
    // Injection happens before super.onCreate, so injected fields are already set when restored
    // fragments start using them.
    if (this is Injectable) AndroidInjection.inject(this)
    super.onCreate(savedInstanceState)
    onTracking()
  }

  override fun onDestroy() {
    cancel()
    super.onDestroy()
  }

  open fun onTracking() {}
}
