/*
 * Base for layers that work on the GL thread; it throttles redraw requests and holds lazily run
 * setup blocks. A render() call while idle marks the layer busy, invalidates the UI overlay if
 * willDrawUi is set, and marks the preview dirty. It then posts postIdle to the main thread. Calls
 * made while busy only set hasBusyRedrawRequest, and postIdle turns them into one more render().
 * Each SetupInit adds itself to setupBlocks when constructed, and subclasses' glDrawLayer calls
 * init() on each one.
 */
package ly.img.android.pesdk.backend.layer.base

import android.content.res.Resources
import kotlin.reflect.KProperty
import ly.img.android.PESDK
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TransformedMotionEvent

/**
 * GlLayerBase implements an [UI Layer][LayerBase] that can do things in GlThread /
 * has a method for that.
 *
 */
abstract class GlLayerBase(stateHandler: StateHandler) : LayerBase(stateHandler) {
  val resources: Resources
    get() = PESDK.getAppResource()

  /**
   * Written by render callers and by postIdle on the main thread; false from an idle render()
   * until its postIdle runs.
   */
  @Volatile
  private var renderIdle = true

  /**
   * Collapses any number of render() calls made while busy into one follow-up render.
   */
  @Volatile
  private var hasBusyRedrawRequest = false

  /**
   * The same instance is kept; onWorldTransformationChanged only sets its values.
   */
  protected var imageToScreenUITransformation: Transformation =
    showState.obtainWorldTransformation()

  private val postIdle = object : ThreadUtils.MainThreadRunnable() {
    override fun run() {
      renderIdle = true
      if (hasBusyRedrawRequest) {
        hasBusyRedrawRequest = false
        render()
      }
    }
  }
  /**
   * Filled in construction order of the SetupInit instances.
   */
  protected val setupBlocks = mutableListOf<SetupInit<*>>()
  abstract fun glSetup(): Boolean

  /**
   * Evaluated once on first access and not re-checked afterwards.
   */
  protected val isHeadlessRenderer by lazy { showState.currentPreviewDisplay == null }

  /**
   * Request a redraw of the render target.
   */
  open fun render() {
    // Example: three render() calls before postIdle runs: the first posts postIdle, the other two
    // only set the flag, and postIdle then renders exactly once more.
    if (renderIdle) {
      renderIdle = false
      if (willDrawUi) {
        postInvalidateUi()
      }

      showState.callPreviewDirty()
      ThreadUtils.postToMainThread(postIdle)
    } else {
      hasBusyRedrawRequest = true
    }
  }

  override fun onMotionEvent(event: TransformedMotionEvent) {
  }

  open fun onWorldTransformationChanged(showState: EditorShowState) {
    val transform = showState.obtainWorldTransformation()
    imageToScreenUITransformation.set(transform)
    // The obtained transformation is recycled right after use; only imageToScreenUITransformation
    // keeps the result.
    transform.recycle()
  }

  override fun doRespondOnClick(event: TransformedMotionEvent): Boolean {
    return false
  }

  /**
   * Marks a SetupInit whose init() has not run yet.
   */
  object UNINITIALIZED_VALUE

  inner class SetupInit<T>(internal var initializer: () -> T) {
    init {
      setupBlocks.add(this)
    }

    private var _value: Any? = UNINITIALIZED_VALUE

    /**
     * Read this only after init(); the cast is unchecked, so an uninitialised read hands the
     * marker object to the caller.
     */
    val value: T
      @Suppress("UNCHECKED_CAST") get() = _value as T

    override fun toString(): String {
      return value.toString()
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
      return value
    }

    fun init() {
      // Each call reruns the initializer and replaces the previous value, for example after a
      // context rebound.
      _value = initializer()
    }
  }
}
