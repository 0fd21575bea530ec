/*
 * Draws the color pipette's magnifier lens and moves it with touch input, sharing position, color
 * and preview bitmap through ColorPipetteState. The first image rect centers the lens, and
 * activation, taps and drags clamp it to the visible image region. Drawing only happens in edit
 * mode: a ring tinted with the smoothed color, a round cut of the preview bitmap, outlines, and a
 * crosshair whose shade flips with the picked color's luminance. Motion handling tells quick taps
 * from drags and smooths drags, and every event marks the color dirty and requests a UI redraw.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect

import ly.img.android.pesdk.backend.layer.base.UILayer
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.ColorPipetteState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.MathUtils
import ly.img.android.pesdk.utils.TransformedMotionEvent
import ly.img.android.pesdk.utils.VectorUtils

/**
 * This layer draw the lens of the color pipette
 */
class ColorPipetteUILayer(stateHandler: StateHandler) : UILayer(stateHandler) {

  private val colorPipetteState: ColorPipetteState = stateHandler.getStateModel(ColorPipetteState::class.java)
  /**
   * Permanent rect reused by getLimits, so each call overwrites what an earlier call returned.
   */
  private val limits = MultiRect.permanent()

  /**
   * Kept between calls so the luminance check has hysteresis.
   */
  private var isCrossfireColorBlack = false

  private val layerSavePaint: Paint = Paint().apply {
    isAntiAlias = true
    isFilterBitmap = true
  }

  /**
   * SRC_IN keeps preview pixels only where the white circle drawn first into the saved layer has
   * coverage, which gives a round lens.
   */
  private val previewPaint: Paint = Paint().apply {
    xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    isAntiAlias = true
    isFilterBitmap = false
  }

  private val maskPaint: Paint = Paint().apply {
    isAntiAlias = true
    isFilterBitmap = true
  }

  private val ringPaint: Paint = Paint().apply {
    style = Paint.Style.FILL
    color = 0x66FFFFFF
    isAntiAlias = true
    isFilterBitmap = true
  }

  private val dotPaint: Paint = Paint().apply {
    style = Paint.Style.STROKE
    strokeWidth = 2 * uiDensity
    isAntiAlias = true
    isFilterBitmap = true
  }
  private val outlineColor: Paint = Paint().apply {
    style = Paint.Style.STROKE
    strokeWidth = 1 * uiDensity
    isAntiAlias = true
    isFilterBitmap = true
  }

  override fun isRelativeToCrop(): Boolean = false


  /**
   * Shrinks right and bottom by one before rounding, so a clamped position stays on the last pixel
   * inside, e.g. a visible right edge of 1080 clamps to 1079.
   */
  private fun getLimits(): MultiRect {
    val limits = limits
    showState.getVisibleImageRegion(transformation, limits)
    limits.bottom = limits.bottom - 1
    limits.right = limits.right - 1
    limits.roundValues()
    return limits
  }

  /**
   * Between 0.3 and 0.7 the last choice is kept, so the crosshair does not flicker near one
   * threshold; white gives 1.0 and switches to black, pure red gives about 0.21 and switches back.
   */
  private fun isCrossfireColorBlack(): Boolean {
    // Relative luminance of the picked color
    val luminance: Float = 0.2126f * Color.red(colorPipetteState.color) +
        0.7152f * Color.green(colorPipetteState.color) +
        0.0722f * Color.blue(colorPipetteState.color)

    // Rounds to an integer first, e.g. red 255 alone gives 54.2, then 54, then about 0.212.
    val luminanceFloat = Math.rint(luminance.toDouble()).toFloat() / 255.0f

    if (!isCrossfireColorBlack && luminanceFloat > 0.7) {
      isCrossfireColorBlack = true
    } else if (isCrossfireColorBlack && luminanceFloat < 0.3) {
      isCrossfireColorBlack = false
    }

    return isCrossfireColorBlack
  }

  private fun getDotPaint(): Paint {
    dotPaint.color = if (isCrossfireColorBlack()) 0x66000000 else 0x66FFFFFF
    return dotPaint
  }

  private fun getOutlineColor(): Paint {
    outlineColor.color = if (isCrossfireColorBlack()) 0x29000000 else 0x29FFFFFF // 0x29 lands at around 16% opacity
    return outlineColor
  }

  override fun onActivated() {
    super.onActivated()
    val limits = getLimits()

    // Clamps only when a position already exists, so a lens placed before the visible region
    // shrank is pulled back inside.
    if (colorPipetteState.hasInitialPosition()) {
      colorPipetteState.setPosition(
          MathUtils.clamp(colorPipetteState.positionX, limits.left, limits.right),
          MathUtils.clamp(colorPipetteState.positionY, limits.top, limits.bottom))
    }
  }

  private fun obtainPreviewMultiRect(): MultiRect {
    // Square of side twice the lens radius, e.g. 45 dp at density 2 gives 180 px, centered on the
    // lens.
    val rect = MultiRect.obtain(-radiusInDPI * uiDensity, -radiusInDPI * uiDensity, radiusInDPI * uiDensity, radiusInDPI * uiDensity)
    rect.setCenter(colorPipetteState.positionX, colorPipetteState.positionY)
    return rect
  }

  override fun onDrawUI(canvas: Canvas) {
    if (colorPipetteState.isInEditMode) {
      val preview = obtainPreviewMultiRect()
      val x = preview.centerX()
      val y = preview.centerY()

      // The ring is 8 dp wider than the lens, so after the lens covers it only a band of the
      // smoothed color shows.
      val radius = (ringRadiusInDPI * uiDensity).toFloat()
      this.ringPaint.color = colorPipetteState.smoothColor
      canvas.drawCircle(x, y, radius, this.ringPaint)

      // The offscreen layer, bounded to the preview, makes SRC_IN composite against the mask
      // alone.
      canvas.saveLayer(preview, this.layerSavePaint, Canvas.ALL_SAVE_FLAG)

      val r = (radiusInDPI * uiDensity).toFloat()
      this.maskPaint.color = 0xFFFFFFFF.toInt()
      canvas.drawCircle(x, y, r, this.maskPaint)

      val previewBitmap = colorPipetteState.lockPreview()
      if (previewBitmap != null) {
        canvas.drawBitmap(previewBitmap, null, preview, previewPaint)
      }
      // Unlock runs even when no bitmap was returned, keeping lock and unlock paired.
      colorPipetteState.unlockPreview()
      canvas.restore()

      val maskRadius = (radiusInDPI * uiDensity).toFloat()
      canvas.drawCircle(preview.centerX(), preview.centerY(), maskRadius, getOutlineColor())
      // Crosshair arms run from 2 dp to 5 dp off center, leaving the sampled point itself visible;
      // at density 2 that is 4 to 10 px.
      val offset = 2 * uiDensity
      val outerRadius = offset + 3 * uiDensity
      canvas.drawCircle(preview.centerX(), preview.centerY(), (ringRadiusInDPI * uiDensity).toFloat(), getOutlineColor())
      canvas.drawLine(preview.centerX(), preview.centerY() - offset, preview.centerX(), preview.centerY() - outerRadius, getDotPaint())
      canvas.drawLine(preview.centerX(), preview.centerY() + offset, preview.centerX(), preview.centerY() + outerRadius, getDotPaint())
      canvas.drawLine(preview.centerX() - offset, preview.centerY(), preview.centerX() - outerRadius, preview.centerY(), getDotPaint())
      canvas.drawLine(preview.centerX() + offset, preview.centerY(), preview.centerX() + outerRadius, preview.centerY(), getDotPaint())

      preview.recycle()
    }
  }

  /**
   * Centers the lens
   */
  override fun setImageRect(rect: Rect) {
    // Only the first rect places the lens, so later layout changes keep the user's position.
    if (!colorPipetteState.hasInitialPosition()) {
      colorPipetteState.setPosition(rect.exactCenterX(), rect.exactCenterY())
    }
  }

  private var startPosX = 0f
  private var startPosY = 0f
  private var startTime = 0L

  override fun onMotionEvent(event: TransformedMotionEvent) {
    super.onMotionEvent(event)

    val screenEvent = event.screenEvent
    val diff = screenEvent.obtainTransformDifference()

    val limits = getLimits()
    // A tap is a click within 150 ms of the last checkpoint with less than 20 dp of movement; it
    // jumps the lens to the current point minus the gesture's difference.
    if (event.hasClicked() && 150 > System.currentTimeMillis() - startTime && 20 * uiDensity > VectorUtils.distance(0f, 0f, diff.xDiff, diff.yDiff)) {
      val pos = screenEvent.getPosition(0)
      colorPipetteState.setPosition(
          MathUtils.clamp(pos[0] - diff.xDiff, limits.left, limits.right),
          MathUtils.clamp(pos[1] - diff.yDiff, limits.top, limits.bottom))
    } else {
      // A checkpoint stores the time and the lens position as the anchor for later drag events.
      if (event.isCheckpoint) {
        startTime = System.currentTimeMillis()
        startPosX = colorPipetteState.positionX
        startPosY = colorPipetteState.positionY
      } else {
        var newPosX = startPosX + diff.xDiff
        var newPosY = startPosY + diff.yDiff


        // Overshoot moves the anchor, so reversing direction moves the lens at once: with left 0,
        // anchor 10 and diff -30, the anchor becomes 30, and a later diff of -25 gives 5.
        if (limits.left > newPosX) {
          startPosX += limits.left - newPosX
          newPosX = limits.left
        }
        if (limits.right < newPosX) {
          startPosX += limits.right - newPosX
          newPosX = limits.right
        }
        if (limits.top > newPosY) {
          startPosY += limits.top - newPosY
          newPosY = limits.top
        }
        if (limits.bottom < newPosY) {
          startPosY += limits.bottom - newPosY
          newPosY = limits.bottom
        }

        // Mean position
        colorPipetteState.setPosition(0.5f * newPosX + 0.5f * colorPipetteState.positionX, 0.5f * newPosY + 0.5f * colorPipetteState.positionY)
      }
    }


    // The drag branch moves the lens only halfway toward the target on each event, which smooths
    // motion; the color is marked dirty even after a checkpoint.
    colorPipetteState.setColorDirtyFlag()
    // Both objects came from pools and are recycled after their last use.
    diff.recycle()
    screenEvent.recycle()
    postInvalidateUi()
  }

  override fun doRespondOnClick(event: TransformedMotionEvent) = false

  companion object {
    /**
     * Radii are in dp and are multiplied by uiDensity wherever they are drawn.
     */
    @JvmField
    val radiusInDPI = 45
    @JvmField
    val ringRadiusInDPI = 53
  }
}
