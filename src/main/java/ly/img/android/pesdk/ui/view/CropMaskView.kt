/*
 * Draws one filled circle in the icon colour, fitted to the padded area of the view.
 */
package ly.img.android.pesdk.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import ly.img.android.pesdk.ui.R
import kotlin.math.min

/** The preview of a masked (round) crop: a filled circle in the view's centre. */
open class CropMaskView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Built once with the theme's icon colour, so onDraw allocates nothing.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ResourcesCompat.getColor(resources, R.color.imgly_icon_color, context.theme)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        // The radius is half the shorter side of the padded area: a 100 by 60 view with padding 10
        // gives an 80 by 40 area, centre (50, 30) and radius 20.
        canvas.drawCircle(paddingLeft + w / 2f, paddingTop + h / 2f, min(w, h) / 2f, paint)
    }
}
