package ly.img.android.opengl

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.util.Log
import java.util.concurrent.FutureTask
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import ly.img.android.opengl.canvas.GlObject
import ly.img.android.opengl.textures.GlTexture

/**
 * A thread with its own EGL14 context on which queued tasks run. The context is shared with the
 * other GL threads of the process, so textures made on one thread can be drawn on another. Without
 * a window surface the context draws into a 1x1 pbuffer (frame buffer textures are the targets).
 */
open class GlThreadRunner(name: String = "GlThreadRunner") : Thread(name) {

    private val tasks = LinkedBlockingQueue<Runnable>()

    @Volatile
    private var quitRequested = false

    /** True once the loop has ended; tasks queued then are cancelled instead of run. */
    @Volatile
    private var ended = false

    // The EGL14 "no" constants are null where EGL is a stand-in (e.g. on Robolectric).
    protected var eglDisplay: EGLDisplay? = EGL14.EGL_NO_DISPLAY
        private set
    protected var eglConfig: EGLConfig? = null
        private set
    var eglContext: EGLContext? = EGL14.EGL_NO_CONTEXT
        private set
    protected var eglSurface: EGLSurface? = EGL14.EGL_NO_SURFACE
        private set

    /** True while the context of this thread is current on it. */
    @Volatile
    var hasCurrentContext = false
        private set

    /** True once a context had been made and lost, so the next one rebinds the GL objects. */
    private var contextWasLost = false

    /**
     * Queues [task] to run on this thread with the GL context current.
     */
    fun queueEvent(task: Runnable) {
        tasks.put(task)
    }

    /**
     * Runs [block] with the GL context current and returns its result. On this thread it runs at
     * once; from another thread it is queued and the caller waits for it. Once the thread has
     * ended, it throws a CancellationException instead.
     */
    fun <T> syncWithGlContext(block: () -> T): T {
        if (currentThread() === this) {
            return block()
        }
        if (!isAlive && !quitRequested) {
            synchronized(this) { if (state == State.NEW) start() }
        }
        val task = FutureTask(block)
        queueEvent(task)
        if (ended && tasks.remove(task)) task.cancel(false)
        return try {
            task.get()
        } catch (e: java.util.concurrent.ExecutionException) {
            throw e.cause ?: e
        }
    }

    /**
     * Stops the thread after the queued tasks; the context and the GL objects of this thread are
     * released.
     */
    open fun quit() {
        quitRequested = true
        tasks.put(Runnable { })
    }

    val isQuitting: Boolean
        get() = quitRequested

    override fun run() {
        try {
            makeContext()
            while (!quitRequested || tasks.isNotEmpty()) {
                val task = tasks.poll(waitTimeInMs(), TimeUnit.MILLISECONDS)
                if (task != null) {
                    if (isContextWanted()) ensureContext()
                    runTask(task)
                }
                onLoop()
            }
        } finally {
            releaseContext()
            onQuit()
            ended = true
            generateSequence { tasks.poll() }.forEach { (it as? FutureTask<*>)?.cancel(false) }
        }
    }

    private fun runTask(task: Runnable) {
        try {
            task.run()
        } catch (e: Exception) {
            Log.e(TAG, "GL task failed", e)
        }
    }

    /** False while the context is to stay released (e.g. while paused); tasks then run without it. */
    protected open fun isContextWanted(): Boolean = true

    /** How long the loop waits for a task before [onLoop] runs again. */
    protected open fun waitTimeInMs(): Long = 1000

    /** Called after each task or wait on this thread. */
    protected open fun onLoop() {}

    /** Called on this thread after the context is released at the end. */
    protected open fun onQuit() {}

    /**
     * The surface the context draws into; a 1x1 pbuffer unless a subclass has a window.
     */
    protected open fun createSurface(display: EGLDisplay, config: EGLConfig): EGLSurface? =
        EGL14.eglCreatePbufferSurface(display, config, intArrayOf(EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE), 0)

    /**
     * Makes the context if there is none; true if it is current afterwards.
     */
    protected fun ensureContext(): Boolean = hasCurrentContext || makeContext()

    /**
     * Creates display, config, context and surface and makes them current.
     */
    protected fun makeContext(): Boolean {
        if (hasCurrentContext) return true
        val display: EGLDisplay? = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val version = IntArray(2)
        if (display == null || display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            EGLLogWrapper.readEglError()
            return false
        }
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        val attributes = intArrayOf(
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT or EGL14.EGL_WINDOW_BIT,
            EGLExt.EGL_RECORDABLE_ANDROID, 1,
            EGL14.EGL_NONE
        )
        val config = if (EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) && count[0] > 0) configs[0] else null
        if (config == null) {
            EGLLogWrapper.readEglError()
            return false
        }
        val context = synchronized(sharedContextLock) {
            EGL14.eglCreateContext(
                display, config, sharedContext,
                intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0
            )?.also {
                if (it != EGL14.EGL_NO_CONTEXT && sharedContext == EGL14.EGL_NO_CONTEXT) sharedContext = it
            }
        }
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            EGLLogWrapper.readEglError()
            return false
        }
        val surface: EGLSurface? = createSurface(display, config)
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            EGLLogWrapper.readEglError()
            EGL14.eglDestroySurface(display, surface)
            // A context other threads may share with already stays alive, as in releaseContext.
            synchronized(sharedContextLock) {
                if (context != sharedContext) EGL14.eglDestroyContext(display, context)
            }
            return false
        }
        eglDisplay = display
        eglConfig = config
        eglContext = context
        eglSurface = surface
        hasCurrentContext = true
        GlTexture.readLimits()
        if (contextWasLost) {
            contextWasLost = false
            GlObject.onContextRebound()
        }
        onContextCreated()
        return true
    }

    /** Called on this thread when a context became current. */
    protected open fun onContextCreated() {}

    /**
     * Swaps the surface to [surface] (the old one is destroyed); used when a window comes or goes.
     */
    protected fun replaceSurface(surface: EGLSurface?): Boolean {
        if (!hasCurrentContext) return false
        val old = eglSurface
        if (!EGL14.eglMakeCurrent(eglDisplay, surface, surface, eglContext)) {
            EGLLogWrapper.readEglError()
            return false
        }
        eglSurface = surface
        if (old != EGL14.EGL_NO_SURFACE && old != surface) EGL14.eglDestroySurface(eglDisplay, old)
        return true
    }

    /** Shows what was drawn on the surface. */
    protected fun swapBuffers(): Boolean = hasCurrentContext && EGL14.eglSwapBuffers(eglDisplay, eglSurface)

    /**
     * Releases the GL objects of this thread and destroys the context and its surface.
     */
    protected fun releaseContext() {
        if (!hasCurrentContext) return
        GlObject.onContextLost()
        GLES20.glFinish()
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
        EGL14.eglDestroySurface(eglDisplay, eglSurface)
        synchronized(sharedContextLock) {
            // The shared context stays alive while other threads may still share with it.
            if (eglContext != sharedContext) EGL14.eglDestroyContext(eglDisplay, eglContext)
        }
        EGL14.eglReleaseThread()
        hasCurrentContext = false
        contextWasLost = true
        eglContext = EGL14.EGL_NO_CONTEXT
        eglSurface = EGL14.EGL_NO_SURFACE
    }

    companion object {
        private const val TAG = "GlThreadRunner"
        private val sharedContextLock = Any()
        private var sharedContext: EGLContext? = EGL14.EGL_NO_CONTEXT

        /** The GL thread that calls this, or null. */
        @JvmStatic
        fun current(): GlThreadRunner? = currentThread() as? GlThreadRunner
    }
}
