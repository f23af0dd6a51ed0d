/*
 * Groups a serial disk executor, a three-thread network pool and a main-thread executor, each
 * replaceable through the constructor.
 */
package uk.co.privazo.privazo.model.room

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Global executor pools for the whole application.
 */
open class AppExecutors internal constructor(
        val diskIO: Executor = DiskIOThreadExecutor(),
        val networkIO: Executor = Executors.newFixedThreadPool(THREAD_COUNT),
        val mainThread: Executor = MainThreadExecutor()
) {
    private
    /**
     * Posts each command to the main looper's queue, so it runs later on the UI thread even when
     * called from it.
     */
    class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())
        override
        fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }

    companion object {

        // use 3 threads for this operation
        private const val THREAD_COUNT = 3
    }

}
