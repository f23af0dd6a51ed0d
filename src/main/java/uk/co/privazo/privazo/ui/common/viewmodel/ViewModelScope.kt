/*
 * Builds the view-model scope: a supervisor job, so one failing coroutine does not cancel its
 * siblings, dispatching on IO.
 */
package uk.co.privazo.privazo.ui.common.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

fun ViewModelScope(): CoroutineScope =
    CloseableCoroutineScope(SupervisorJob() + Dispatchers.IO)
