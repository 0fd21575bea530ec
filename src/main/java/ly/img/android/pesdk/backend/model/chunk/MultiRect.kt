package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Rect
import android.graphics.RectF
import ly.img.android.pesdk.backend.model.constant.RectEdge
import kotlin.math.roundToInt

/**
 * A pooled [RectF] with the size, aspect and placement helpers the crop, transform and rendering
 * code works with. Take one with [obtain] and give it back with [recycle]; a [permanent] rect is
 * not pooled and ignores [recycle].
 */
class MultiRect private constructor(private val isPermanent: Boolean) : RectF(), Recyclable, Resettable {

    override var alsoRecyclable: Recyclable? = null

    /** The width; setting it keeps [left] and moves [right]. */
    var width: Float
        get() = right - left
        set(value) {
            right = left + value
        }

    /** The height; setting it keeps [top] and moves [bottom]. */
    var height: Float
        get() = bottom - top
        set(value) {
            bottom = top + value
        }

    /** Width divided by height, see [calculateAspect]. */
    val aspect: Double
        get() = calculateAspect()

    fun calculateAspect(): Double = width.toDouble() / height.toDouble()

    fun setLeft(left: Float): MultiRect = apply { this.left = left }

    fun setTop(top: Float): MultiRect = apply { this.top = top }

    fun setRight(right: Float): MultiRect = apply { this.right = right }

    fun setBottom(bottom: Float): MultiRect = apply { this.bottom = bottom }

    /** Grows every side by [margin]; a negative margin shrinks the rect. */
    fun addMargin(margin: Float): MultiRect = addMargin(margin, margin, margin, margin)

    fun addMargin(left: Float, top: Float, right: Float, bottom: Float): MultiRect = apply {
        this.left -= left
        this.top -= top
        this.right += right
        this.bottom += bottom
    }

    /** Moves the rect, keeping its size, so that its center lies on (x, y). */
    fun setCenter(x: Float, y: Float): MultiRect = apply {
        offset(x - centerX(), y - centerY())
    }

    /**
     * Moves the rect, keeping its size, so that the given corner lies on (x, y); with no edge the
     * center is placed there.
     */
    fun setEdgeOffsetTo(edge: RectEdge?, x: Float, y: Float): MultiRect = apply {
        when (edge) {
            null -> setCenter(x, y)
            RectEdge.TOP_LEFT -> offsetTo(x, y)
            RectEdge.TOP_RIGHT -> offsetTo(x - width, y)
            RectEdge.BOTTOM_LEFT -> offsetTo(x, y - height)
            RectEdge.BOTTOM_RIGHT -> offsetTo(x - width, y - height)
        }
    }

    /**
     * Resizes the rect around a fixed point: the given corner stays where it is, or, with no
     * edge, the center.
     */
    fun setSize(width: Float, height: Float, fixedEdge: RectEdge?): MultiRect = apply {
        val x: Float
        val y: Float
        when (fixedEdge) {
            null -> {
                x = centerX()
                y = centerY()
            }
            RectEdge.TOP_LEFT -> {
                x = left
                y = top
            }
            RectEdge.TOP_RIGHT -> {
                x = right
                y = top
            }
            RectEdge.BOTTOM_LEFT -> {
                x = left
                y = bottom
            }
            RectEdge.BOTTOM_RIGHT -> {
                x = right
                y = bottom
            }
        }
        set(0f, 0f, width, height)
        setEdgeOffsetTo(fixedEdge, x, y)
    }

    /** Multiplies every coordinate by [scale], so position and size scale about the origin. */
    fun scaleSize(scale: Float): MultiRect = apply {
        left *= scale
        top *= scale
        right *= scale
        bottom *= scale
    }

    /** Swaps [top] and [bottom], turning the rect upside down for a y axis that points up. */
    fun flipVertical(): MultiRect = apply {
        val oldTop = top
        top = bottom
        bottom = oldTop
    }

    /** Rounds every coordinate to the nearest whole number. */
    fun roundValues(): MultiRect = apply {
        left = left.roundToInt().toFloat()
        top = top.roundToInt().toFloat()
        right = right.roundToInt().toFloat()
        bottom = bottom.roundToInt().toFloat()
    }

    /** A pooled [Rect] (give it back to [RectRecycler]) with each coordinate rounded. */
    fun obtainRounded(): Rect = RectRecycler.obtain().also { round(it) }

    /** A pooled [Rect] (give it back to [RectRecycler]) that encloses this rect. */
    fun obtainRoundOut(): Rect = RectRecycler.obtain().also { roundOut(it) }

    override fun reset() {
        setEmpty()
    }

    override fun recycle() {
        if (!isPermanent) Companion.recycle(this)
    }

    companion object : Recycler<MultiRect>(creator = { MultiRect(false) }) {

        /** An empty rect from the pool (the pool resets it). */
        @JvmStatic
        override fun obtain(): MultiRect = super.obtain()!!

        @JvmStatic
        fun obtainEmpty(): MultiRect = obtain()

        @JvmStatic
        fun obtain(rect: RectF): MultiRect = obtain().apply { set(rect) }

        @JvmStatic
        fun obtain(rect: Rect): MultiRect = obtain().apply { set(rect) }

        @JvmStatic
        fun obtain(left: Float, top: Float, right: Float, bottom: Float): MultiRect =
            obtain().apply { set(left, top, right, bottom) }

        @JvmStatic
        fun obtain(left: Int, top: Int, right: Int, bottom: Int): MultiRect =
            obtain(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())

        /** A rect outside the pool, for fields that live as long as their owner. */
        @JvmStatic
        fun permanent(): MultiRect = MultiRect(true)

        /**
         * The largest rect with the aspect of imageWidth to imageHeight that fits into a box of
         * viewWidth by viewHeight, centered in that box (whose top left corner is 0, 0).
         * For example, 400 x 200 in 100 x 100 gives 0, 25, 100, 75.
         */
        @JvmStatic
        fun generateCenteredRect(imageWidth: Double, imageHeight: Double, viewWidth: Double, viewHeight: Double): MultiRect {
            val imageAspect = imageWidth / imageHeight
            val width: Double
            val height: Double
            if (imageAspect > viewWidth / viewHeight) {
                width = viewWidth
                height = viewWidth / imageAspect
            } else {
                width = viewHeight * imageAspect
                height = viewHeight
            }
            val left = (viewWidth - width) / 2.0
            val top = (viewHeight - height) / 2.0
            return obtain(left.toFloat(), top.toFloat(), (left + width).toFloat(), (top + height).toFloat())
        }

        @JvmStatic
        fun generateCenteredRect(imageWidth: Float, imageHeight: Float, viewWidth: Double, viewHeight: Double): MultiRect =
            generateCenteredRect(imageWidth.toDouble(), imageHeight.toDouble(), viewWidth, viewHeight)
    }
}
