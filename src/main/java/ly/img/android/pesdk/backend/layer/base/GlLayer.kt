package ly.img.android.pesdk.backend.layer.base

import ly.img.android.opengl.canvas.GlObject
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested

/**
 * GlLayer implements an [UI Layer][LayerBase] that can render to an open gl context.
 *
 */
abstract class GlLayer(stateHandler: StateHandler) : GlLayerBase(stateHandler) {
  private var needBlocksInit = true
  /**
   * Set back to true whenever the context is released or rebound, so glSetup runs again before the
   * next draw.
   */
  protected var needSetup = true

  /** True once [glSetup] has succeeded. */
  val isSetupDone: Boolean
    get() = !needSetup

  private var glContextDestroyDetectionDummy: GlObject? = null

  /**
   * Drops the reference to the context detection object when this layer is finalized.
   */
  protected fun finalize() {
    glContextDestroyDetectionDummy = null
  }

  override fun onActivated() {
    super.onActivated()
    // Requests a redraw so that switching the layer on or off shows up without waiting for another
    // change.
    render()
  }

  override fun onDeactivated() {
    super.onDeactivated()
    render()
  }

  /**
   * Flag to signalize that the rendered frame is incomplete and need further draws.
   */
  var isIncomplete: Boolean = false
    private set

  fun flagAsIncomplete() {
    isIncomplete = true
  }

  fun glDrawLayer(requested: Requested): Boolean {
    isIncomplete = false
    if (needBlocksInit) {
      needBlocksInit = false
      needSetup = true
      glContextDestroyDetectionDummy = object : GlObject() {
        override fun onRelease() {
          needBlocksInit = true
          needSetup = true
        }

        override fun onRebound() {
          super.onRebound()
          needBlocksInit = true
          needSetup = true
          // Subclasses get the rebound notice after the flags are reset, so they can rebuild state
          // before the next draw.
          this@GlLayer.onRebound()
        }
      }
      for (init in setupBlocks) {
        init.init()
      }
    }

    if (needSetup) {
      // afterGlSetupDone is called only on the draw where glSetup first returns true; a failure
      // retries on the next draw.
      needSetup = !glSetup()

      if (!needSetup) {
        afterGlSetupDone()
      }
    }

    if (!needSetup) {
      onDrawLayer(requested)
      return !isIncomplete
    }
    // A false result means nothing was drawn because setup has not succeeded yet.
    return false
  }

  /**
   * Called when the GL context was rebound.
   */
  open fun onRebound() {

  }

  /**
   * Called once after [glSetup] has succeeded.
   */
  protected open fun afterGlSetupDone() {

  }

  protected abstract fun onDrawLayer(requested: Requested)
}
