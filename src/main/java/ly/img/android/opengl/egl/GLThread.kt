package ly.img.android.opengl.egl

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import java.util.concurrent.atomic.AtomicBoolean
import ly.img.android.opengl.GlThreadRunner

/**
 * The GL thread of a [GLSurfaceView]: draws a frame into the view's window on each
 * [requestRender], and runs the export and other queued GL work between the frames. Without a
 * window (paused or not yet laid out) it keeps working offscreen.
 */
class GLThread(private val view: GLSurfaceView) : GlThreadRunner("GLThread") {

    /**
     * True while this thread should leave time to the UI, e.g. while an export runs beside the
     * preview; long GL jobs on it then split their work.
     */
    @Volatile
    var lowPriority = false

    private val renderRequested = AtomicBoolean(false)
    private var window: Any? = null
    private var windowChanged = false
    private var surfaceSizeChanged = false
    private var surfaceWidth = 0
    private var surfaceHeight = 0

    @Volatile
    private var paused = false

    private val renderTask = Runnable {
        renderRequested.set(false)
        drawFrame()
    }

    /** Asks for one more frame; several requests before the frame give one frame. */
    fun requestRender() {
        if (renderRequested.compareAndSet(false, true)) queueEvent(renderTask)
    }

    /** The window surface holder is ready (or [window] is null: it is gone). */
    fun onWindowChanged(window: Any?, width: Int, height: Int) {
        queueEvent(Runnable { applyWindow(window, width, height) })
        if (window != null) requestRender()
    }

    /** Takes the new window on this thread. */
    internal fun applyWindow(window: Any?, width: Int, height: Int) {
        if (this.window !== window) windowChanged = true
        this.window = window
        if (surfaceWidth != width || surfaceHeight != height) surfaceSizeChanged = true
        surfaceWidth = width
        surfaceHeight = height
        if (window == null) useWindow()
    }

    /** Releases the GL context until [onResume]. */
    fun onPause() {
        paused = true
        queueEvent(Runnable { releaseContext() })
    }

    /** Makes a new context and draws again. */
    fun onResume() {
        paused = false
        queueEvent(Runnable { ensureContext() })
        requestRender()
    }

    override fun isContextWanted(): Boolean = !paused

    override fun createSurface(display: EGLDisplay, config: EGLConfig): EGLSurface? {
        val window = window
        windowChanged = false
        return if (window != null) {
            EGL14.eglCreateWindowSurface(display, config, window, intArrayOf(EGL14.EGL_NONE), 0)
        } else {
            super.createSurface(display, config)
        }
    }

    override fun onContextCreated() {
        view.onSurfaceCreated()
        surfaceSizeChanged = true
    }

    /** Switches the context to the window that is set now, or to a pbuffer without one. */
    private fun useWindow() {
        val display = eglDisplay ?: return
        val config = eglConfig ?: return
        if (hasCurrentContext) {
            replaceSurface(createSurface(display, config))
        }
    }

    private fun drawFrame() {
        if (paused || !ensureContext()) return
        if (windowChanged) useWindow()
        if (window == null) return
        if (surfaceSizeChanged) {
            surfaceSizeChanged = false
            view.onSurfaceChanged(surfaceWidth, surfaceHeight)
        }
        view.onDrawFrame()
        swapBuffers()
    }

    override fun onQuit() {
        view.onGlThreadQuit()
    }
}
