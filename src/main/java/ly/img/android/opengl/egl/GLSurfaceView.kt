package ly.img.android.opengl.egl

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import java.util.concurrent.CancellationException

/**
 * A view that shows what its [GLThread] draws. Subclasses draw in [onDrawFrame] on the GL thread;
 * [requestRender] asks for a frame. The editor's RESUME and PAUSE events reach
 * [onResumeEvent] and [onPauseEvent], which make and release the GL context.
 */
open class GLSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SurfaceView(context, attrs), SurfaceHolder.Callback {

    /** The thread this view draws on; a new one after the old one has quit. */
    var glThread: GLThread = GLThread(this)
        private set

    @Volatile
    private var glThreadQuit = false

    init {
        holder.addCallback(this)
    }

    /** Starts the GL thread if it is not running yet. */
    fun startGlThread(): GLThread {
        synchronized(this) {
            if (glThreadQuit || glThread.isQuitting) {
                glThread = GLThread(this)
                glThreadQuit = false
            }
            if (glThread.state == Thread.State.NEW) glThread.start()
            return glThread
        }
    }

    /** Asks the GL thread for a new frame. */
    open fun requestRender() {
        startGlThread().requestRender()
    }

    /** Runs [task] on the GL thread with the context current. */
    fun queueEvent(task: Runnable) {
        startGlThread().queueEvent(task)
    }

    /** Called on the GL thread when a new context is current. */
    open fun onSurfaceCreated() {}

    /** Called on the GL thread before a frame when the window size changed. */
    open fun onSurfaceChanged(width: Int, height: Int) {}

    /** Called on the GL thread to draw a frame. */
    open fun onDrawFrame() {}

    internal fun onGlThreadQuit() {
        synchronized(this) {
            if (Thread.currentThread() === glThread) glThreadQuit = true
        }
    }

    open fun onResumeEvent() {
        startGlThread().onResume()
    }

    open fun onPauseEvent() {
        glThread.onPause()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startGlThread()
    }

    override fun onDetachedFromWindow() {
        glThread.quit()
        super.onDetachedFromWindow()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        startGlThread().onWindowChanged(holder.surface, width, height)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Waits until the GL thread has left the window, as the surface is invalid afterwards.
        val thread = glThread
        if (thread.isAlive) try {
            thread.syncWithGlContext { thread.applyWindow(null, 0, 0) }
        } catch (e: CancellationException) {
            // The thread ended meanwhile; its end has already left the window.
        }
    }
}
