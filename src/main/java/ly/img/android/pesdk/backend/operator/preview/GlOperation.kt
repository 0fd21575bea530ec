package ly.img.android.pesdk.backend.operator.preview

import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable

/**
 * One step of a [GlOperator] chain: takes the texture of the step before and returns its result.
 * The result is kept until the operation is flagged dirty or gets another input.
 */
abstract class GlOperation : StateHandlerBindable {

    override lateinit var stateHandler: StateHandler

    /** The size of the stage the chain renders for. */
    protected var stageWidth = 0
        private set
    protected var stageHeight = 0
        private set

    private var callback: Callback? = null
    private var needSetup = true

    @Volatile
    private var isDirty = true
    private var lastInput: GlTexture? = null
    private var lastResult: GlTexture? = null

    fun setSize(width: Int, height: Int) {
        if (width != stageWidth || height != stageHeight) {
            stageWidth = width
            stageHeight = height
            flagAsDirty()
        }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /** Marks the result as outdated and tells the callback. */
    open fun flagAsDirty() {
        isDirty = true
        callback?.onDirtyFlag(this)
    }

    /** Sets up the GL objects; called on the GL thread before the first [doOperation]. */
    protected open fun glSetup() {}

    /** Called when the GL objects are dropped. */
    protected open fun onRelease() {}

    protected abstract fun doOperation(inputTexture: GlTexture): GlTexture

    /** Returns the result for [inputTexture], made again if needed. Call it on the GL thread. */
    open fun render(inputTexture: GlTexture): GlTexture {
        if (needSetup) {
            needSetup = false
            glSetup()
        }
        val cached = lastResult
        if (cached != null && !isDirty && lastInput === inputTexture) return cached
        isDirty = false
        lastInput = inputTexture
        return doOperation(inputTexture).also { lastResult = it }
    }

    /** Drops the GL objects; they are set up again on the next render. */
    fun releaseGlContext() {
        onRelease()
        needSetup = true
        lastResult = null
        lastInput = null
        isDirty = true
    }

    /** Gets told when an operation's result became outdated. */
    interface Callback {
        fun onDirtyFlag(operation: GlOperation)
    }
}
