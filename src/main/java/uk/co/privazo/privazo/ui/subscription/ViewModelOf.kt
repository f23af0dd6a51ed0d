package uk.co.privazo.privazo.ui.subscription

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * The owner's view model of this class, made by create the first time only (the screens here hand
 * their view models the repositories they use).
 */
internal inline fun <reified T : ViewModel> ViewModelStoreOwner.viewModelOf(crossinline create: () -> T): T =
    ViewModelProvider(this, object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <V : ViewModel> create(modelClass: Class<V>): V = create() as V
    }).get(T::class.java)

/** The id of the view this fragment was put in, so a screen can push the next one into the same place. */
internal fun Fragment.containerId(): Int = (requireView().parent as View).id
