package ly.img.android.pesdk.utils

import android.os.Handler
import android.os.Looper
import android.util.Log
import ly.img.android.opengl.GlThreadRunner
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Hands work to the main thread, to the background worker queue and to the shared GL render thread.
 */
object ThreadUtils {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** The background task queue; tasks of one name run one after another, in the order added. */
    @JvmStatic
    val worker: Worker by lazy { Worker() }

    /** True if the calling thread is the main (UI) thread. */
    @JvmStatic
    fun thisIsUiThread(): Boolean = Looper.myLooper() === Looper.getMainLooper()

    /** Runs [runnable] at once on the main thread, or posts it there from any other thread. */
    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        if (thisIsUiThread()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }

    /** Posts [runnable] to the main thread, also when called from it. */
    @JvmStatic
    fun postToMainThread(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    private val glRenderLock = ReentrantLock()
    private var glRenderUsers = 0
    private var glRenderThread: GlThreadRunner? = null

    /** The shared GL render thread, started on first use. */
    @JvmStatic
    val glRender: GlThreadRunner
        get() = glRenderLock.withLock {
            glRenderThread?.takeIf { !it.isQuitting }
                ?: GlThreadRunner("GlRender").also {
                    it.start()
                    glRenderThread = it
                }
        }

    /** Registers a user of the GL render thread; pair with [saveReleaseGlRender]. */
    @JvmStatic
    fun acquireGlRender() {
        glRenderLock.withLock { glRenderUsers++ }
    }

    /** Unregisters a user; the render thread quits when the last user is gone. Extra calls do no harm. */
    @JvmStatic
    fun saveReleaseGlRender() {
        glRenderLock.withLock {
            if (glRenderUsers > 0) glRenderUsers--
            if (glRenderUsers == 0) {
                glRenderThread?.quit()
                glRenderThread = null
            }
        }
    }

    /** A task for the main thread; [invoke] runs it there. */
    abstract class MainThreadRunnable : Runnable {
        operator fun invoke() = runOnMainThread(this)
    }

    /** A task for the [worker] queue, grouped by [id]; [invoke] adds it to the queue. */
    abstract class WorkerThreadRunnable(val id: String) : Runnable {
        operator fun invoke() = worker.addTask(this)
    }

    /** Runs each time it is added, after the earlier tasks of the same name. */
    abstract class SequencedThreadRunnable(id: String) : WorkerThreadRunnable(id)

    /**
     * Runs once for any number of times it, or another replace task of the same name, is added
     * before it starts: the newest one added replaces the waiting one.
     */
    abstract class ReplaceThreadRunnable(id: String) : WorkerThreadRunnable(id)

    /** The worker queue: one queue per task name, each worked off in order on a background thread. */
    class Worker internal constructor() {
        private val lock = ReentrantLock()
        private val queues = HashMap<String, ArrayDeque<WorkerThreadRunnable>>()
        private val executor = Executors.newCachedThreadPool(object : ThreadFactory {
            private val count = AtomicInteger()
            override fun newThread(r: Runnable) = Thread(r, "ImglyWorker-" + count.incrementAndGet()).apply {
                isDaemon = true
            }
        })

        fun addTask(task: WorkerThreadRunnable) {
            lock.withLock {
                val queue = queues[task.id]
                if (queue == null) {
                    queues[task.id] = ArrayDeque<WorkerThreadRunnable>().apply { add(task) }
                    executor.execute { work(task.id) }
                } else {
                    // Only a waiting replace task is dropped; one that already runs finishes.
                    if (task is ReplaceThreadRunnable) {
                        queue.removeAll { it is ReplaceThreadRunnable }
                    }
                    queue.add(task)
                }
            }
        }

        private fun work(id: String) {
            while (true) {
                // The (maybe empty) queue stays registered while its task runs, so tasks added
                // meanwhile wait for this loop instead of starting a second one.
                val task = lock.withLock {
                    val queue = queues[id]
                    if (queue.isNullOrEmpty()) {
                        queues.remove(id)
                        return
                    }
                    queue.removeFirst()
                }
                try {
                    task.run()
                } catch (e: Exception) {
                    Log.e("ThreadUtils", "Worker task '$id' failed", e)
                }
            }
        }
    }

    /** Lets a thread busy-wait for a result that another thread delivers. */
    class HotWaitThreadSync<T> {
        @Volatile
        private var running = false

        @Volatile
        private var result: T? = null

        fun startJob() {
            running = true
        }

        fun setResult(value: T) {
            result = value
            running = false
        }

        fun waitForJob(): T? {
            while (running) {
                Thread.yield()
            }
            return result
        }
    }
}
