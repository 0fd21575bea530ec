package ly.img.android.pesdk.utils

import ly.img.android.pesdk.backend.model.chunk.Recyclable
import ly.img.android.pesdk.backend.model.chunk.Recycler
import ly.img.android.pesdk.backend.model.chunk.Transformation

/**
 * A position with a size and a rotation, held in two spaces at once: the source space and the
 * destination space that the transformation maps the source into (for example an element's local
 * space and the screen). Setting the source computes the destination, setting the destination
 * position computes the source position. Pooled: [obtain] and [recycle].
 */
class TransformedVector private constructor() : Recyclable {

    override var alsoRecyclable: Recyclable? = null

    private val transformation = Transformation.permanent()
    private val invertedTransformation = Transformation.permanent()

    /** The size that relative source values are measured against. */
    private var relativeWidth = 1f
    private var relativeHeight = 1f

    private val point = FloatArray(2)

    var sourcePositionX = 0f
        private set
    var sourcePositionY = 0f
        private set
    var sourceWidth = 0f
        private set
    var sourceHeight = 0f
        private set
    var sourceRotation = 0f
        private set

    var destinationPositionX = 0f
        private set
    var destinationPositionY = 0f
        private set
    var destinationWidth = 0f
        private set
    var destinationHeight = 0f
        private set
    var destinationRotation = 0f
        private set

    /**
     * Sets the transformation from source to destination (null for none) and the size that
     * [setRelativeSource] measures against; the destination is computed again from the source.
     */
    fun updateTransformation(transformation: Transformation?, relativeWidth: Float = 1f, relativeHeight: Float = 1f) {
        if (transformation != null) {
            this.transformation.set(transformation)
        } else {
            this.transformation.reset()
        }
        if (!this.transformation.invert(invertedTransformation)) {
            invertedTransformation.reset()
        }
        this.relativeWidth = relativeWidth
        this.relativeHeight = relativeHeight
        updateDestination()
    }

    fun updateTransformation(transformation: Transformation?, relativeWidth: Int, relativeHeight: Int) =
        updateTransformation(transformation, relativeWidth.toFloat(), relativeHeight.toFloat())

    /**
     * Sets the source from values relative to the size given in [updateTransformation]: x
     * relative to its width, y relative to its height, and the sizes relative to its height (so
     * that a size is the same along both axes). For example, 0.5, 0.5 with a radius of 0.1 in a
     * 2000 x 1000 image gives the position 1000, 500 and the size 100. The destination follows.
     */
    fun setRelativeSource(x: Double, y: Double, width: Double, height: Double, rotation: Float) {
        sourcePositionX = (x * relativeWidth).toFloat()
        sourcePositionY = (y * relativeHeight).toFloat()
        sourceWidth = (width * relativeHeight).toFloat()
        sourceHeight = (height * relativeHeight).toFloat()
        sourceRotation = rotation
        updateDestination()
    }

    /** Sets the destination position; the source position follows. */
    fun setDestination(x: Float, y: Float) {
        destinationPositionX = x
        destinationPositionY = y
        point[0] = x
        point[1] = y
        invertedTransformation.mapPoints(point)
        sourcePositionX = point[0]
        sourcePositionY = point[1]
    }

    fun setDestinationPosition(x: Float, y: Float) = setDestination(x, y)

    private fun updateDestination() {
        point[0] = sourcePositionX
        point[1] = sourcePositionY
        transformation.mapPoints(point)
        destinationPositionX = point[0]
        destinationPositionY = point[1]
        destinationWidth = transformation.mapRadius(sourceWidth)
        destinationHeight = transformation.mapRadius(sourceHeight)
        destinationRotation = transformation.mapRotation(sourceRotation)
    }

    override fun recycle() {
        Companion.recycle(this)
    }

    override fun onRecycle() {
        relativeWidth = 1f
        relativeHeight = 1f
        transformation.reset()
        invertedTransformation.reset()
        setRelativeSource(0.0, 0.0, 0.0, 0.0, 0f)
    }

    companion object : Recycler<TransformedVector>(creator = { TransformedVector() }) {
        @JvmStatic
        override fun obtain(): TransformedVector = super.obtain()!!
    }
}
