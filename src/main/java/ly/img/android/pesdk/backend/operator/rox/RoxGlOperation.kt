package ly.img.android.pesdk.backend.operator.rox

import kotlin.reflect.KProperty
import ly.img.android.IMGLY
import ly.img.android.opengl.canvas.GlObject
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.backend.operator.rox.models.RequestI
import ly.img.android.pesdk.backend.operator.rox.models.Requested

/**
 * One step of the render chain. Each operation asks the operation before it (its source) for a
 * texture of the requested region and returns its own result as a texture. If [canCache], results
 * are kept and handed out again for an equal request until the operation is flagged dirty (or its
 * source is).
 * GL objects are made through [SetupInit] on the GL thread before the first [doOperation], and
 * again after the GL context was lost.
 */
abstract class RoxGlOperation : StateHandlerBindable {

    override lateinit var stateHandler: StateHandler

    /** The display density, to size things in dp. */
    val uiDensity: Float
        get() = IMGLY.appResource.displayMetrics.density

    /**
     * If true, the result is kept and handed out again for an equal request while nothing is
     * dirty; an operation sets it once its result can be kept.
     */
    var canCache = false

    /** How much memory the operation needs in relation to one texture of the requested size. */
    abstract val estimatedMemoryConsumptionFactor: Float

    /** The operation that produces the input of this operation, null for the first one. */
    var sourceOperation: RoxGlOperation? = null

    @Volatile
    private var isDirty = true

    /** True if the last result is not final (some input was not ready) and must be made again. */
    var isIncomplete = false
        private set

    private var needBlocksInit = true
    private var needSetup = true
    private var glContextDestroyDetectionDummy: GlObject? = null
    private val setupBlocks = mutableListOf<SetupInit<*>>()

    private var lastResult: GlTexture? = null
    private var lastRegion = MultiRect.permanent()
    private val lastTransformation = Transformation.permanent()
    private var lastSourceSample = 0f
    private var lastPreviewMode = false

    private val emptyTexture: GlFrameBufferTexture by SetupInit { GlFrameBufferTexture(1, 1) }

    private val showState: EditorShowState? by lazy {
        if (this::stateHandler.isInitialized) stateHandler.getStateModel(EditorShowState::class.java) else null
    }

    /** Sets up the GL state of the operation, called on the GL thread; false retries later. */
    open fun glSetup(): Boolean = true

    /** Renders the result of the requested region. */
    protected abstract fun doOperation(requested: Requested): GlTexture

    /** Called when the GL context of the objects was lost. */
    open fun onRelease() {
        needBlocksInit = true
        needSetup = true
        lastResult = null
        isDirty = true
    }

    /** Marks the result as outdated and, if it was up to date, asks for a new preview frame. */
    open fun flagAsDirty() {
        if (isDirty) return
        isDirty = true
        if (this::stateHandler.isInitialized) {
            showState?.callPreviewDirty()
        }
    }

    /** Marks the result being made as not final; it will be made again on the next request. */
    fun flagAsIncomplete() {
        isIncomplete = true
    }

    /** True if this operation or one before it needs to render again. */
    val isDirtyChain: Boolean
        get() = isDirty || isIncomplete || sourceOperation?.isDirtyChain ?: false

    /**
     * Asks the source operation for its result of [request]; the request stays the caller's.
     * An incomplete source makes this operation's result incomplete too.
     */
    fun requestSourceAsTexture(request: RequestI): GlTexture {
        val source = sourceOperation ?: throw IllegalStateException("${javaClass.simpleName} has no source operation")
        val texture = source.render(request.asRequested())
        if (source.isIncomplete) flagAsIncomplete()
        return texture
    }

    private fun isSameRequest(requested: Requested) =
        lastRegion == requested.region && lastTransformation == requested.transformation &&
            lastSourceSample == requested.sourceSample && lastPreviewMode == requested.isPreviewMode

    /**
     * Returns the result of this operation for [requested], made again if needed.
     * Must be called on the GL thread.
     */
    fun render(requested: Requested): GlTexture {
        if (needBlocksInit) {
            needBlocksInit = false
            needSetup = true
            glContextDestroyDetectionDummy = object : GlObject() {
                override fun onRelease() {
                    this@RoxGlOperation.onRelease()
                }

                override fun onRebound() {
                    super.onRebound()
                    this@RoxGlOperation.onRelease()
                }
            }
            for (block in setupBlocks) block.init()
        }
        if (needSetup) {
            needSetup = !glSetup()
            if (needSetup) {
                isIncomplete = true
                return sourceOperation?.render(requested) ?: emptyTexture
            }
        }

        val cached = lastResult
        if (cached != null && canCache && !isDirtyChain && isSameRequest(requested)) {
            return cached
        }

        isDirty = false
        isIncomplete = false
        val result = doOperation(requested)
        lastResult = result
        lastRegion.set(requested.region)
        lastTransformation.set(requested.transformation)
        lastSourceSample = requested.sourceSample
        lastPreviewMode = requested.isPreviewMode
        return result
    }

    /** Frees the GL objects of this operation; they are made again on the next render. */
    open fun releaseGlContext() {
        for (block in setupBlocks) block.release()
        onRelease()
    }

    object UNINITIALIZED_VALUE

    /**
     * Delegate for a GL object of the operation: the [initializer] runs on the GL thread before
     * the first render and again after a context loss.
     */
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

        /** Frees the GL object made by [init], if any. */
        fun release() {
            (_value as? GlObject)?.releaseGlContext()
            _value = UNINITIALIZED_VALUE
        }

        override fun toString(): String = value.toString()
    }
}
