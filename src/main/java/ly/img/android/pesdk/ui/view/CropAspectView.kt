/*
 * Draws a preview box whose width-to-height ratio follows `aspect`: a filled rectangle with a thin
 * outline drawn over it, both fitted inside the view's padding. Fill and stroke colors come from
 * optional color state lists read from XML attributes. `drawableStateChanged` resolves those lists
 * into cached colors for the current state, and `onDraw` reads only the cached colors. The shared
 * `paint` is switched between fill and stroke mode in each draw pass.
 */
package ly.img.android.pesdk.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.res.ResourcesCompat
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.ui.transform.R
import kotlin.math.floor

/**
 * A View for showing a preview of a crop aspect
 *
 * @see ly.img.android.pesdk.ui.transform.R.styleable.CropAspectView
 */
public class CropAspectView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Converts the stroke width from dp to pixels, e.g. density 2.0 gives 0.5 × 2 = 1 px.
     */
    private val uiDensity = resources.displayMetrics.density

    /**
     * The aspect this view should display
     */
    public var aspect: Float = 0F
        set(value) {
            field = value
            // Any change of ratio needs a new draw pass.
            invalidate()
        }

    /**
     * Stays 0, which is fully transparent, when no fill list is set.
     */
    private var currentFillColor: Int = 0
    internal var fillColorStateList: ColorStateList? = null

    private var currentStrokeColor: Int = 0
    internal var strokeColorStateList: ColorStateList? = null

    val paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }

    init {
        setWillNotDraw(false)

        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.CropAspectView,
            defStyleAttr,
            0
        ).run {
            val typedValue = TypedValue()

            // The same TypedValue is reused for both reads, and only its resourceId is used, so
            // each color must be given as a resource reference.
            if (getValue(R.styleable.CropAspectView_strokeColor, typedValue)) {
                strokeColorStateList = ResourcesCompat.getColorStateList(
                    this@CropAspectView.resources, typedValue.resourceId, context.theme
                )
            }

            if (getValue(R.styleable.CropAspectView_fillColor, typedValue)) {
                fillColorStateList = ResourcesCompat.getColorStateList(
                    this@CropAspectView.resources, typedValue.resourceId, context.theme
                )
            }

            // Releases the TypedArray, so it has to come after both reads.
            recycle()
        }

        // Resolves the starting colors once here, since the framework calls this method only when
        // the state later changes.
        drawableStateChanged()
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        val drawableState = drawableState

        strokeColorStateList?.let {
            // If the list has no entry for this state, the previous color is kept.
            currentStrokeColor = it.getColorForState(drawableState, currentStrokeColor)
        }

        fillColorStateList?.let {
            currentFillColor = it.getColorForState(drawableState, currentFillColor)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.apply {
            color = currentFillColor
            style = Paint.Style.FILL
            strokeWidth = 0F
        }

        // The fill is shrunk by the stroke width and shifted by half of it, so it stays inside the
        // outline's inner edge.
        val strokeWidth = uiDensity * STROKE_WIDTH_IN_DP

        var rect = MultiRect.generateCenteredRect(
            aspect.toDouble(), 1.0,
            width - paddingLeft.toDouble() - paddingRight - strokeWidth,
            height - paddingTop.toDouble() - paddingBottom - strokeWidth
        )

        // Flooring snaps the offset to whole pixels, e.g. padding 4 with a 1 px stroke gives
        // floor(4.5) = 4.
        rect.offset(
            floor(paddingLeft + strokeWidth / 2.0).toFloat(),
            floor(paddingTop + strokeWidth / 2.0).toFloat()
        )

        canvas?.drawRect(rect, paint)

        // Drawn after the fill so the outline stays on top; the same paint is reconfigured rather
        // than using a second one.
        paint.apply {
            color = currentStrokeColor
            style = Paint.Style.STROKE
            this.strokeWidth = strokeWidth
        }

        // The outline uses the full padded area, because a stroke is centered on the rectangle's
        // edge.
        rect = MultiRect.generateCenteredRect(
            aspect.toDouble(), 1.0,
            width - paddingLeft.toDouble() - paddingRight,
            height - paddingTop.toDouble() - paddingBottom
        )

        rect.offset(
            paddingLeft.toFloat(),
            paddingTop.toFloat()
        )

        canvas?.drawRect(rect, paint)

        rect.recycle()

    }

    companion object {
        private const val STROKE_WIDTH_IN_DP = 0.5F
    }
}
