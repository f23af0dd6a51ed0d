package uk.co.privazo.privazo.model.room

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Executor that runs database task in a background thread
 */

internal class DiskIOThreadExecutor : Executor {
    /**
     * One thread, so database tasks run one at a time in the order they were submitted.
     */
    private val diskIO = Executors.newSingleThreadExecutor()
    override fun execute(command: Runnable) {
        diskIO.execute(command)
    }
}
