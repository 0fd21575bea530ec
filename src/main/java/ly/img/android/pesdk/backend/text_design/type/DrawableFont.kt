/*
 * Measures text set in one typeface. The measuring methods share one lazily built TextPaint and
 * overwrite its size, and sometimes its alignment, before each use, so its settings always reflect
 * the last call. createTextPaint gives callers an independent paint instead. The companion adds
 * letter spacing by inserting scaled non-breaking spaces.
 */
package ly.img.android.pesdk.backend.text_design.type

import android.graphics.Paint
import android.graphics.Paint.Align.LEFT
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ScaleXSpan

import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RectRecycler
import ly.img.android.pesdk.backend.model.config.FontAsset

class DrawableFont(val font: Typeface) {

  /**
   * Delegates to the primary constructor with the asset's typeface.
   */
  constructor(font: FontAsset) : this(font.getTypeface())

  val paint: TextPaint by lazy(LazyThreadSafetyMode.NONE) {
    TextPaint().apply {
      typeface = font
      isAntiAlias = true
      isFilterBitmap = true
      textAlign = LEFT
    }
  }

  /**
   * Scratch path that each boundsOf call overwrites; it is built lazily, like paint, without
   * locking.
   */
  val dummyMeasurePath: Path by lazy(LazyThreadSafetyMode.NONE, EmptyPathFactory)

  fun fontMetrics(fontSize: Float) = paint.also {
    it.textSize = fontSize
    it.textAlign = LEFT
  }.fontMetrics

  fun createTextPaint(params: Paint.() -> Unit = {}): TextPaint {
    return TextPaint().also {
      it.typeface = font
      it.isAntiAlias = true
      it.isFilterBitmap = true
      it.textAlign = LEFT
      // Caller settings run last, so they override the defaults above.
      it.params()
    }
  }

  /**
   * Writes whole-pixel bounds from getTextBounds into destinationRect, which by default comes from
   * RectRecycler, and returns that same rect.
   */
  fun approximatelyBoundsOf(str: String, fontSize: Float, destinationRect: Rect = RectRecycler.obtain()): Rect {
    return paint.also { textpaint ->
      textpaint.textSize = fontSize
      textpaint.getTextBounds(str, 0, str.length, destinationRect)
      textpaint.textAlign = LEFT
    }.let { destinationRect }
  }

  fun boundsOf(str: String, fontSize: Float, destinationRect: MultiRect = MultiRect.obtain(), lineSpacing: Float = 1f, alignment: Paint.Align = LEFT): MultiRect {
    return paint.also { textpaint ->
      textpaint.textSize = fontSize
      textpaint.textAlign = alignment
      // The path is laid out at origin 0,0 with the chosen alignment, which stays set on the
      // shared paint afterwards.
      textpaint.getTextPath(str, 0, str.length, 0f, 0f, dummyMeasurePath)
      dummyMeasurePath.computeBounds(destinationRect, true)
      if (lineSpacing != 1f) {
        // Only the height is scaled: 20 at lineSpacing 1.5 becomes 30.
        destinationRect.height = lineSpacing * destinationRect.height
      }
    }.let { destinationRect }
  }

  fun widthOf(str: String, size: Float) = paint.also { textPaint ->
    textPaint.textSize = size
  }.measureText(str)

  companion object {

    const val NON_BREAKING_SPACE = "\u00A0"

    /**
     * Inserts a [NON_BREAKING_SPACE], horizontally scaled by [letterSpace], between every pair of characters.
     */
    @JvmStatic
    fun letterSpaceSpanable(text: CharSequence, letterSpace: Float): Spannable {
      // A SpannableStringBuilder argument is changed in place. Counting down keeps indices still
      // to visit unshifted: "abc" becomes "ab c" at i=2, then "a b c" at i=1. Text shorter than
      // two characters is left as it is.
      return (text as? SpannableStringBuilder ?: SpannableStringBuilder(text)).also {
        (it.length - 1 downTo 1).forEach { i ->
          it.insert(i, NON_BREAKING_SPACE).setSpan(
            ScaleXSpan(letterSpace), i, i + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
          )
        }
      }
    }
  }
}
