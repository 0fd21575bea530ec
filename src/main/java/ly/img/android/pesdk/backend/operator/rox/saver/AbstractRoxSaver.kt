/*
 * Runs an export in small steps on a GL thread. Each doAChunkOfWork call does first-time setup
 * when needed. It then calls processChunk until DONE: once at normal priority, or for up to one
 * preview frame at low priority. It calls finishingExport when the work is done. SetupInit
 * delegates register in setupBlocks and are filled during that setup.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import android.os.SystemClock

import kotlin.reflect.KProperty

import ly.img.android.opengl.egl.GLThread
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RecyclerMark
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import ly.img.android.pesdk.backend.operator.rox.models.Request

abstract class AbstractRoxSaver(private var saveOperation: RoxSaveOperation) : StateHandlerBindable {

  override var stateHandler: StateHandler = saveOperation.stateHandler

  @Volatile
  var isFinished = false
    private set

  var isStarted = false
    private set

  object UNINITIALIZED_VALUE

  /**
   * Property delegate whose instances add themselves to setupBlocks when constructed; the
   * initializer runs only when doAChunkOfWork calls init on the GL thread.
   */
  protected inner class SetupInit<T>(
      var glContextBound: Boolean = false,
      internal var initializer: () -> T
  ) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    private var _value: Any? = UNINITIALIZED_VALUE

    @Suppress("UNCHECKED_CAST")
    val value: T
      get() = _value as T

    override fun toString(): String {
      return value.toString()
    }

    fun init() {
      _value = initializer()
    }

    init {
      setupBlocks.add(this)
    }
  }

  private val setupBlocks = mutableListOf<SetupInit<*>>()
  private var glContextInitialized = false

  abstract fun startExport()

  protected abstract fun processChunk(iterationStep: Int): ProcessResult

  var lowPriority = false
  private var iterationStep = 0
  private var previewTexture: GlTexture? = null

  fun updatePreviewTexture(glTexture: GlTexture) {
    this.previewTexture = glTexture
  }

  /**
   * Builds a non-preview Request for the area at the given sampling; recycling the mark releases
   * the pooled request after the texture is fetched.
   */
  fun requestTile(area: MultiRect, sampling: Float = 1f): GlTexture? {
    val mark = RecyclerMark.obtain()
    val request = Request.obtainIn(mark)!!
    request.setRegion(area)
    request.setIsPreviewMode(false)
    request.setSourceSampling(sampling)
    val texture = saveOperation.requestSourceAsTextureIfDone(request)
    mark.recycle()
    return texture
  }

  fun doAChunkOfWork(): GlTexture? {
    if (!isStarted) {
      // Priority is read from the current GLThread; any other thread runs at normal priority.
      lowPriority = (Thread.currentThread() as? GLThread)?.lowPriority ?: false
      iterationStep = 0
      isStarted = true
      glContextInitialized = true
      setupBlocks.forEach { it.init() }
      onGlContextCreated()
      startExport()
    } else if (!glContextInitialized) {
      glContextInitialized = true
      setupBlocks.forEach {
        if (it.glContextBound) it.init()
      }
      onGlContextCreated()
    }

    startChunkBench()

    // A low priority run keeps working only for the time budget of one preview frame.
    val timeOut = SystemClock.uptimeMillis() + 1000 / TARGET_PREVIEW_FPS

    // With TARGET_PREVIEW_FPS 10 the budget is 100 ms; a normal priority run makes exactly one
    // processChunk call per invocation.
    do {
      when (processChunk(iterationStep)) {
        ProcessResult.INIT_PHASE -> isFinished = false
        ProcessResult.DONE -> isFinished = true
        // Only PROCESSING advances the step, so INIT_PHASE repeats the same step next time.
        ProcessResult.PROCESSING -> iterationStep++
      }
    } while (!isFinished && lowPriority && timeOut >= SystemClock.uptimeMillis())

    interruptChunkBench()

    if (isFinished) finishingExport()

    // The preview texture is handed out once and cleared, so later calls return null until
    // updatePreviewTexture sets a new one.
    return previewTexture.also { previewTexture = null }

  }

  open fun onGlContextCreated() {}

  abstract fun startChunkBench()
  abstract fun interruptChunkBench()
  abstract fun finishingExport()

  companion object {
    private const val TARGET_PREVIEW_FPS = 10
  }

  protected enum class ProcessResult {
    INIT_PHASE, PROCESSING, DONE
  }

}
