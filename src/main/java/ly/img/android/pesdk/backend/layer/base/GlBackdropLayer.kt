/*
 * Draws a GL layer that receives the texture of earlier layers and can paint it across the whole
 * viewport before the subclass draws on top. Setup is lazy. The first glDrawLayer call, or the
 * first call after the dummy GlObject reports a context release or rebound, reruns every SetupInit
 * block and then glSetup. It keeps retrying glSetup on later calls until it returns true, and
 * draws only after that. isIncomplete is cleared on each call, and onDrawLayer can set it so the
 * caller knows to draw again.
 */
package ly.img.android.pesdk.backend.layer.base

import android.opengl.GLES20
import ly.img.android.opengl.canvas.GlObject
import ly.img.android.opengl.canvas.GlShape
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested

/**
 * GlBackdropLayer is a modified version of [GlLayer]. It gets the texture of the previous layers as backdrop.
 */
abstract class GlBackdropLayer(stateHandler: StateHandler) : GlLayerBase(stateHandler) {
  /**
   * Set back to true by the dummy GlObject's callbacks, so the next draw rebuilds setup blocks
   * after a context loss.
   */
  private var needBlocksInit = true

  /**
   * Kept only so its onRelease/onRebound callbacks fire; a new instance is made on each re-init.
   */
  private var glContextDestroyDetectionDummy: GlObject? = null

  private lateinit var shapeDraw: GlProgramShapeDraw
  private lateinit var fullStage: GlShape

  var isIncomplete = false
    private set

  override fun glSetup(): Boolean {
    fullStage = GlShape(GlShape.FILL_VIEWPORT_VERTICES_DATA, true)
    shapeDraw = GlProgramShapeDraw()
    return true
  }

  private var needSetup: Boolean = true

  /**
   * Flag to signalize that the rendered frame is incomplete and need further draws.
   */
  fun flagAsIncomplete() {
    isIncomplete = true
  }

  /**
   * Returns true only if setup has succeeded and onDrawLayer did not call flagAsIncomplete; false
   * tells the caller another draw is needed.
   */
  fun glDrawLayer(requested: Requested, backgroundTexture: GlTexture?): Boolean {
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
        }
      }
      for (init in setupBlocks) {
        init.init()
      }
    }

    if (needSetup) {
      // If glSetup returns false, nothing is drawn now and setup is retried on the next call.
      needSetup = !glSetup()
    }

    if (!needSetup) {
      // Canvas mode 16: draw the backdrop texture over the full stage first
      if (showState.hasCanvasMode(16)) {
        // With a null backdrop the full-stage pass is skipped, but onDrawLayer still runs.
        if (backgroundTexture != null) {
          fullStage.enable(shapeDraw)
          shapeDraw.setUniformImage(backgroundTexture)
          // Four vertices as a triangle strip cover the fullStage quad.
          GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
          fullStage.disable()
        }
      }

      onDrawLayer(requested, backgroundTexture)
      return !isIncomplete
    }
    return false
  }

  protected abstract fun onDrawLayer(requested: Requested, backgroundTexture: GlTexture?)

  abstract fun needBackdrop(): Boolean
}
