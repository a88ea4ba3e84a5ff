/*
 * Shares one set of executors across the process: a single-thread disk executor, a ten-thread
 * network pool and a main-thread executor built on an Android Handler.
 */
package cn.jalvilia.download

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object FcrAppExecutors {
    private var diskIO: Executor = Executors.newSingleThreadExecutor()
    private var networkIO: Executor = Executors.newFixedThreadPool(10)
    private val mainThread: Executor = MainThreadExecutor()

    /**
     * Replaces both the disk and network executors; callers that already fetched the old ones keep
     * using them.
     */
    fun init(diskIO: Executor, networkIO: Executor) {
        this.diskIO = diskIO
        this.networkIO = networkIO
    }
    fun diskIO(): Executor {
        return diskIO
    }

    fun networkIO(): Executor {
        return networkIO
    }

    fun mainThread(): Executor {
        return mainThread
    }

    private class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }
}
