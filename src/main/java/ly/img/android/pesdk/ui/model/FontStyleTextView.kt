/*
 * Draws a text view's text as one filled vector path centred in the view, instead of the usual
 * text layout. On each draw the path is rebuilt from the current text, typeface, size and state
 * colour, using paint, path and bounds objects that are reused between draws.
 */
package ly.img.android.pesdk.ui.model

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.os.Build
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import ly.img.android.pesdk.backend.model.chunk.MultiRect

open class FontStyleTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        includeFontPadding = false

        // Below Android P the view renders in a software layer; from P on, it renders in a
        // hardware layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            super.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        } else {
            super.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
    }

    /**
     * Final so that subclasses cannot change the layer handling; it only forwards to the
     * superclass.
     */
    final override fun setLayerType(layerType: Int, paint: Paint?) {
        super.setLayerType(layerType, paint)
    }

    val drawBounds: MultiRect = MultiRect.obtain()
    val drawPaint = TextPaint().apply {
        style = Paint.Style.FILL
    }
    val drawPath = Path()

    /**
     * Does not call super.draw, so only the path is painted.
     */
    override fun draw(canvas: Canvas) {
        drawPaint.color = textColors.getColorForState(drawableState, textColors.defaultColor)
        drawPaint.typeface = typeface
        // The text path is built at ten times the size and scaled back down on the canvas
        drawPaint.textSize = textSize * 10
        val textAsString = text.toString()
        drawPaint.getTextPath(textAsString, 0, textAsString.length, 0f, 0f, drawPath)
        drawPath.computeBounds(drawBounds, false)

        // Scaling by 0.1 around the view centre and then translating puts the path's centre on the
        // view centre. For example, width 200 with path bounds left 0 and width 800 gives a
        // translation of -300, so the path's centre at 400 lands at 100.
        canvas.scale(0.1f, 0.1f, (width / 2f), (height / 2f))

        canvas.translate(
                -drawBounds.left + (width - drawBounds.width) / 2f,
                -drawBounds.top + (height - drawBounds.height) / 2f
        )

        canvas.drawPath(drawPath, drawPaint)
    }
}
