/*
 * Draws the selected overlay image over the backdrop with GL, blending it with the background
 * texture using the settings' intensity and blend mode. onDrawLayer gets the fit rect from the
 * transform settings and sizes the overlay to cover it without distortion. It uploads the bitmap
 * into a texture when needed, then draws the texture clipped by a scissor to the fit rect. In
 * preview, the flag shared by glSetup, uploadTexture and onCacheInvalidEvent lets the texture be
 * reused until it is cleared, while final renders upload again on each draw.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect

import ly.img.android.opengl.canvas.GlClearScissor
import ly.img.android.opengl.canvas.GlLayerRect
import ly.img.android.opengl.programs.GlProgramLayerDraw
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.layer.base.GlBackdropLayer
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.Recyclable
import ly.img.android.pesdk.backend.model.chunk.RecyclerMark
import ly.img.android.pesdk.backend.model.config.OverlayAsset
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.utils.BitmapFactoryUtils
import ly.img.android.pesdk.utils.TransformedMotionEvent

/**
 * Draw a full backdrop overlay
 */
open class OverlayGlLayer(
  stateHandler: StateHandler,
  private val settings: OverlaySettings
) : GlBackdropLayer(stateHandler) {

  /**
   * Set by uploadTexture and cleared by glSetup and onCacheInvalidEvent; it only limits uploads in
   * preview mode.
   */
  private var isTextureInitialized: Boolean = false

  private val transformSettings: TransformSettings by lazy {
    this.stateHandler.getStateModel(TransformSettings::class.java)
  }

  private val scissor: GlClearScissor by SetupInit {
    GlClearScissor()
  }

  private val layerRect: GlLayerRect by SetupInit {
    GlLayerRect()
  }

  private val overlayTexture: GlImageTexture by SetupInit {
    GlImageTexture.Create.LINEAR()
  }

  private val programLayerDraw: GlProgramLayerDraw by SetupInit {
    GlProgramLayerDraw()
  }

  init {
    // onDrawUI is empty, so this layer has nothing to draw on the UI canvas.
    willDrawUi = false
  }

  override fun glSetup(): Boolean {
    super.glSetup()
    // Clearing the flag after setup makes the next preview draw upload the bitmap into the texture
    // again.
    isTextureInitialized = false

    return true
  }

  override fun onDrawLayer(requested: Requested, backgroundTexture: GlTexture?) {
    // Each obtained rect is chained through alsoRecyclable onto mark.last, so mark.recycle() at
    // the end releases all of them together.
    val mark: RecyclerMark = RecyclerMark.obtain()

    val overlayAsset = settings.overlayAsset

    if (OverlayAsset.NONE_BACKDROP != overlayAsset) {
      // draw texture
      val fitRect: MultiRect = transformSettings.obtainFitRect(requested.transformation)
      mark.last.alsoRecyclable = fitRect
      mark.last = fitRect

      val size: ImageSize = overlayAsset.overlaySource.size
      // For example, a 1000x500 fit rect (aspect 2) and a 400x400 texture (aspect 1) give scale
      // 0.4 and a 1000x1000 rect at the fit rect's top-left; the scissor cuts off the extra
      // height.
      var destinationRect: Recyclable = obtainTextureDestinationRect(
        fitRect,
        size.width,
        size.height
      )
      mark.last.alsoRecyclable = destinationRect
      mark.last = destinationRect

      val contextRect = requested.region

      // Upload bitmap to texture; the final render draws it over the requested region
      if (!requested.isPreviewMode) {
        uploadTexture(requested, destinationRect as MultiRect)
        destinationRect = contextRect
      } else if (!isTextureInitialized) {
        uploadTexture(requested, destinationRect as MultiRect)
      }

      // Restricts drawing to the fit rect, because the destination rect can reach past it on one
      // axis.
      scissor.set(fitRect, contextRect)
      scissor.enable()

      layerRect.setShape(destinationRect as MultiRect, null, contextRect)
      layerRect.setBackgroundTexture(destinationRect, null, contextRect)
      layerRect.enable(programLayerDraw)
      programLayerDraw.setUniformImage(overlayTexture)
      // Intensity is passed to the shader as its alpha.
      programLayerDraw.setUniformAlpha(settings.intensity)
      programLayerDraw.setUniformBlendmode(settings.blendMode)
      programLayerDraw.setUniformBackgroundImage(backgroundTexture)

      layerRect.draw()
      layerRect.disable()
      scissor.disable()
      scissor.disable()
    }
    mark.recycle()
  }

  private fun uploadTexture(
    requested: Requested,
    destinationRect: MultiRect
  ) {
    val overlayAsset = settings.overlayAsset

    if (overlayAsset != OverlayAsset.NONE_BACKDROP) {
      val overlaySource = overlayAsset.overlaySource

      // Preview loads the bitmap at the requested size and falls back to a broken-image icon;
      // final renders load only the region's part of the destination rect and fall back to an
      // empty bitmap.
      val bitmap: Bitmap = if (requested.isPreviewMode) {
        overlaySource.getBitmap(requested.width, requested.height, false)
          ?: BitmapFactoryUtils.missingOrBrokenIcon()
      } else {
        overlaySource.getBitmap(destinationRect, requested.region)
          ?: BitmapFactoryUtils.NOTHING_BITMAP
      }
      overlayTexture.bitmap = bitmap
      isTextureInitialized = true
      render()
    }
  }

  protected fun onRenderNeededEvent() {
    render()
  }

  protected fun onCacheInvalidEvent() {
    // Clearing the flag forces the next preview draw to upload the bitmap again.
    isTextureInitialized = false
    render()
  }

  override fun needBackdrop(): Boolean {
    // Matches the check in onDrawLayer, which draws nothing for the no-backdrop asset.
    return OverlayAsset.NONE_BACKDROP != settings.overlayAsset
  }

  override fun setImageRect(rect: Rect) {
    // ignore
  }

  override fun onDrawUI(canvas: Canvas) {
    // nothing we dont need to draw here
  }

  /**
   * Returning false leaves clicks unconsumed.
   */
  override fun doRespondOnClick(event: TransformedMotionEvent): Boolean {
    return false
  }

  override fun isRelativeToCrop(): Boolean {
    return false
  }

  override fun onMotionEvent(event: TransformedMotionEvent) {}

  companion object {
    /**
     * Calculate the distortionLess rect of the texture based on the contextRect.
     *
     * @return The distortionLess rect calculated from the contextRect.
     */
    fun obtainTextureDestinationRect(contextRect: MultiRect, textureWidth: Int, textureHeight: Int): MultiRect {
      val destinationRect: MultiRect = MultiRect.obtainEmpty()
      // When the texture is narrower in aspect than the context, scaling by width fills the width
      // and lets the height overflow; otherwise scaling by height fills the height. Either way the
      // result covers the context on both axes, anchored at its top-left rather than centred.
      val scale = if (textureWidth.toFloat() / textureHeight < contextRect.aspect) {
        textureWidth.toFloat() / contextRect.width()
      } else {
        textureHeight.toFloat() / contextRect.height()
      }
      destinationRect.setTop(contextRect.top)
      destinationRect.setLeft(contextRect.left)
      destinationRect.setRight(contextRect.left + textureWidth / scale)
      destinationRect.setBottom(contextRect.top + textureHeight / scale)
      return destinationRect
    }
  }
}
