package ly.img.android.pesdk.backend.views.abstracts

import android.content.Context
import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.util.AttributeSet
import android.view.TextureView
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KProperty
import ly.img.android.opengl.GlThreadRunner
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * A small GL view of the editor UI (e.g. a filter preview) on a TextureView, with its own GL
 * thread that shares the editor's GL context. Subclasses make their GL objects with [SetupInit],
 * set up in [glSetup] and draw in [onDrawGl]; [render] asks for a frame.
 */
open class ImgLyUITextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr), TextureView.SurfaceTextureListener {

    /** The state handler of the editor this view belongs to, null outside an editor context. */
    protected val stateHandler: StateHandler? = try {
        StateHandler.findInViewContext(context)
    } catch (e: StateHandler.StateHandlerNotFoundException) {
        null
    }

    /** True while the view is attached to a window. */
    var isAttached = false
        private set

    @Volatile
    private var isPaused = false

    private val setupBlocks = mutableListOf<SetupInit<*>>()
    private var renderThread: RenderThread? = null

    init {
        surfaceTextureListener = this
        isOpaque = false
    }

    /** Sets up the GL state, called on the GL thread before the first draw; false retries later. */
    open fun glSetup(): Boolean = true

    /** Draws a frame; the viewport is the whole view. */
    open fun onDrawGl() {}

    /** Asks for a new frame. */
    fun render() {
        if (!isPaused) renderThread?.requestRender()
    }

    /** Called when the editor pauses: no frames are drawn until [onResumeEvent]. */
    open fun onPauseEvent() {
        isPaused = true
    }

    open fun onResumeEvent() {
        isPaused = false
        render()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttached = true
        stateHandler?.registerSettingsEventListener(this)
    }

    override fun onDetachedFromWindow() {
        isAttached = false
        stateHandler?.unregisterSettingsEventListener(this)
        super.onDetachedFromWindow()
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        renderThread?.quit()
        renderThread = RenderThread(surface, width, height).also {
            it.start()
            it.requestRender()
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        renderThread?.setSize(width, height)
        render()
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        renderThread?.quit()
        renderThread = null
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    /** The GL thread that draws into the view's surface. */
    private inner class RenderThread(
        private val surface: SurfaceTexture,
        @Volatile private var width: Int,
        @Volatile private var height: Int
    ) : GlThreadRunner("ImgLyUITextureView") {
        private val renderRequested = AtomicBoolean(false)
        private var needBlocksInit = true
        private var needSetup = true

        fun setSize(width: Int, height: Int) {
            this.width = width
            this.height = height
        }

        fun requestRender() {
            if (renderRequested.compareAndSet(false, true)) queueEvent(Runnable {
                renderRequested.set(false)
                drawFrame()
            })
        }

        override fun createSurface(display: EGLDisplay, config: EGLConfig): EGLSurface? =
            EGL14.eglCreateWindowSurface(display, config, surface, intArrayOf(EGL14.EGL_NONE), 0)

        override fun onContextCreated() {
            needBlocksInit = true
        }

        private fun drawFrame() {
            if (!ensureContext()) return
            if (needBlocksInit) {
                needBlocksInit = false
                needSetup = true
                for (block in setupBlocks) block.init()
            }
            if (needSetup) needSetup = !glSetup()
            if (needSetup) return
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
            GLES20.glViewport(0, 0, width, height)
            onDrawGl()
            swapBuffers()
        }
    }

    object UNINITIALIZED_VALUE

    /** Delegate for a GL object of the view, made on its GL thread before the first draw. */
    inner class SetupInit<T>(internal var initializer: () -> T) {
        init {
            setupBlocks.add(this)
        }

        private var _value: Any? = UNINITIALIZED_VALUE

        @Suppress("UNCHECKED_CAST")
        val value: T
            get() {
                if (_value === UNINITIALIZED_VALUE) init()
                return _value as T
            }

        operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value

        fun init() {
            _value = initializer()
        }

        override fun toString(): String = value.toString()
    }
}
