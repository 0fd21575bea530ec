/*
 * Groups touchable child elements that are drawn in list order and hit-tested as one unit. A
 * screen point is mapped through this element's transformation into a TransformedVector, and the
 * child with the smallest pixel distance to it is chosen. Size and world changes pass the
 * world-space size to onSize, so subclasses can lay out their children. Contrast settings are
 * passed on to every child.
 */
package ly.img.android.pesdk.ui.layer

import android.graphics.Canvas

import ly.img.android.pesdk.utils.TransformedVector

/**
 * A Group element contain a list of elements, that will be draw in order.
 */
abstract class UIGroupElement : TouchableUIElement() {

    val elements = ArrayList<TouchableUIElement>()

    /**
     * These helpers add a collection's elements, a map's values, or the receiver itself to b, and
     * return the receiver so the call can be chained.
     */
    fun <A : Collection<C>, B : MutableCollection<C>, C> A.alsoAddTo(b: B): A = apply { b.addAll(this) }
    fun <A : Map<*, C>, B : MutableCollection<C>, C> A.alsoAddTo(b: B): A = apply { b.addAll(values) }
    fun <A, B : MutableCollection<A>> A.alsoAddTo(b: B): A = apply { b.add(this) }

    /**
     * A centered pivot makes the inherited transformation position and rotate the group around its
     * middle.
     */
    init {
        relativePivot[0] = .5F
        relativePivot[1] = .5F
    }


    fun getTouchedElement(screenPos: FloatArray): TouchableUIElement? {
        return getTouchedElement(screenPos[0], screenPos[1])
    }

    fun getTouchedElement(screenPosX: Float, screenPosY: Float): TouchableUIElement? {

        // The vector is obtained from a pool, so it is recycled once the result has been found.
        val transPos = obtainLocalToWorldTransformedVector()
        transPos.setDestinationPosition(screenPosX, screenPosY)

        val result = getTouchedElement(transPos)

        transPos.recycle()

        return result
    }

    /**
     * An empty list gives null, and a single child is picked without measuring its distance. Ties
     * keep the earlier child because the comparison is strict. The final check is the group-wide
     * tolerance, so the nearest child is returned whenever any child can respond.
     */
    fun getTouchedElement(vectorPos: TransformedVector): TouchableUIElement? {
        return elements.let {
            val iterator = it.iterator()
            var result: TouchableUIElement? = null
            if (iterator.hasNext()) {
                result = iterator.next()
                if (iterator.hasNext()) {
                    var lowestDistance = result.getTouchDistanceInPixel(vectorPos)
                    do {
                        val e = iterator.next()
                        val d = e.getTouchDistanceInPixel(vectorPos)
                        if (lowestDistance.compareTo(d) > 0) {
                            lowestDistance = d
                            result = e
                        }
                    } while (iterator.hasNext())
                }
            }

            result
        }?.takeIf { it.isTouchInsideTolerance(vectorPos) }
    }

    /**
     * This is true as soon as one child can respond to the touch, and false for an empty group.
     */
    override fun isTouchInsideTolerance(vectorPos: TransformedVector): Boolean {
        return elements.let {
            val iterator = it.iterator()
            var result: TouchableUIElement? = null
            do {
                if (iterator.hasNext()) {
                    val next = iterator.next()
                    if (next.canRespondToTouchAt(vectorPos)) {
                        result = next
                        break
                    }
                } else
                    break
            } while (true)
            result
        } != null
    }

    override fun getTouchDistance(vectorPos: TransformedVector): Float {
        // The smallest pixel distance over all children is used, and an empty group reports
        // Float.MAX_VALUE.
        val iterator = elements.iterator()
        var distance = Float.MAX_VALUE
        while (iterator.hasNext())
            distance = Math.min(distance, iterator.next().getTouchDistanceInPixel(vectorPos))
        return distance
    }


    override fun setSize(width: Float, height: Float) {
        super.setSize(width, height)
        // onSize receives world sizes, which already include the minWorldWidth and minWorldHeight
        // floors.
        onSize(worldWidth, worldHeight)
    }


    /**
     * A change of position or world transformation triggers a fresh layout.
     */
    override fun onDirtyWorld() {
        super.onDirtyWorld()
        onSize(worldWidth, worldHeight)
    }


    override fun onDraw(canvas: Canvas) {

        elements.forEach {
            it.draw(canvas)
        }
    }

    /**
     * Abstract function to implement a size fit for all child elements of the group.
     */
    protected abstract fun onSize(width: Float, height: Float)


    override fun makeContrastTo(contrastReferanceColor: Int) {
        super.makeContrastTo(contrastReferanceColor)
        elements.forEach {
            it.makeContrastTo(contrastReferanceColor)
        }
    }

    override fun resetContrast() {
        super.resetContrast()
        elements.forEach {
            it.resetContrast()
        }
    }

    companion object {
        /**
         * IDs start at 0 and go up by one on each call, with one counter shared by all groups.
         */
        private var UNIQ_ID = 0
        @JvmStatic
        fun generateID(): Int = UNIQ_ID++
    }

}
