/*
 * Remembers the last source given and shows it as a square bitmap. The bitmap is decoded at the
 * larger of the view's width and height, never below 48 dp. A null source clears the drawable.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import ly.img.android.pesdk.backend.decoder.ImageSource
import kotlin.math.roundToInt

/** An image view that shows an [ImageSource], decoded at the view's size (at least 48 dp). */
open class ImageSourceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var imageSource: ImageSource? = null
        private set

    open fun setImageSource(source: ImageSource?) {
        imageSource = source
        if (source == null) {
            setImageDrawable(null)
            return
        }
        // At density 2.0 the floor is 96 px, so a view not yet laid out (0 × 0) decodes at 96 ×
        // 96.
        val minSize = (48 * resources.displayMetrics.density).roundToInt()
        val size = maxOf(width, height, minSize)
        setImageBitmap(source.getBitmap(size, size, false))
    }
}
