package ly.img.android.pesdk.backend.model.chunk

/**
 * A rect in coordinates relative to an image (0 to 1 on both axes), with the image's aspect
 * (width / height) to convert between the axes.
 */
class RelativeRectFast(
    private val left: Double,
    private val top: Double,
    private val right: Double,
    private val bottom: Double,
    val aspect: Double
) {
    fun left(): Double = left

    fun top(): Double = top

    fun right(): Double = right

    fun bottom(): Double = bottom

    fun width(): Double = right - left

    fun height(): Double = bottom - top

    fun centerX(): Double = (left + right) / 2.0

    fun centerY(): Double = (top + bottom) / 2.0

    override fun toString(): String = "RelativeRectFast($left, $top, $right, $bottom, aspect=$aspect)"
}
