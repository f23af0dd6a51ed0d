/*
 * Makes a coroutine context into a closeable scope. Close cancels that context's Job, or does
 * nothing if the context has none.
 */
package uk.co.privazo.privazo.ui.common.viewmodel

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class CloseableCoroutineScope(override val coroutineContext: CoroutineContext) : Closeable,
    CoroutineScope {
    override fun close() {
        this.coroutineContext.cancel()
    }
}
