/*
 * Gives activities a main-thread coroutine scope that is cancelled on destroy, a shared loading
 * dialog toggled through one method, and a helper that puts a fragment into the container view
 * through FragmentFactory.
 */
package uk.co.privazo.privazo.ui.quiz

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.ui.quiz.dialog.ProgressDialogLoading

abstract class BaseActivity : AppCompatActivity(), CoroutineScope by MainScope() {
    private var progressDialogLoading: ProgressDialogLoading? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog exists only after onCreate, so loading() calls made before then do nothing
        // through the null-safe calls.
        progressDialogLoading = ProgressDialogLoading(this)
    }

    fun loading(isLoading: Boolean) {
        if (isLoading) {
            progressDialogLoading?.show()
        } else {
            progressDialogLoading?.dismiss()
        }
    }

    protected fun replaceFragment(
        fragment: Fragment,
        tag: String,
        addToBackStack: Boolean,
        animation: Int
    ) {
        FragmentFactory.Builder()
            .setIdContent(R.id.container)
            .setFragment(fragment)
            .setFragmentManager(supportFragmentManager)
            .setAnimation(animation)
            .setTag(tag)
            .setToBackStack(addToBackStack)
            .build()
            .replaceFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine launched in this scope, so none outlives the activity.
        cancel()
    }
}
