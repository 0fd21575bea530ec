package ly.img.android.pesdk.utils

import android.view.MotionEvent
import ly.img.android.pesdk.backend.model.chunk.Recyclable
import ly.img.android.pesdk.backend.model.chunk.Recycler
import ly.img.android.pesdk.backend.model.chunk.Transformation

/**
 * A touch event with its pointer positions mapped through a transformation (from the screen into
 * another space, such as the image). Pooled: [obtain] and [recycle].
 *
 * A gesture is measured from its last checkpoint: the first touch and every change in the number
 * of pointers. [obtainTransformDifference] gives how far the pointers moved since then.
 */
class TransformedMotionEvent private constructor() : Recyclable {

    override var alsoRecyclable: Recyclable? = null

    private val transformation = Transformation.permanent()

    /** The masked action of the event. */
    private var action = MotionEvent.ACTION_CANCEL

    var pointerCount = 0
        private set

    private var screenX = FloatArray(MAX_POINTERS)
    private var screenY = FloatArray(MAX_POINTERS)

    /** True for the first touch and when a pointer goes down or up: the gesture starts anew. */
    val isCheckpoint: Boolean
        get() = action == MotionEvent.ACTION_DOWN ||
                action == MotionEvent.ACTION_POINTER_DOWN ||
                action == MotionEvent.ACTION_POINTER_UP

    /** True when the last pointer left the screen: the gesture ends with a click or release. */
    fun hasClicked(): Boolean = action == MotionEvent.ACTION_UP

    /** The same event in screen space (without the transformation); recycle it after use. */
    val screenEvent: TransformedMotionEvent
        get() = obtain().also {
            it.action = action
            it.pointerCount = pointerCount
            screenX.copyInto(it.screenX)
            screenY.copyInto(it.screenY)
        }

    /** The position of pointer [index], mapped through the transformation, as a new [x, y]. */
    fun getPosition(index: Int): FloatArray =
        floatArrayOf(screenX[index], screenY[index]).also { transformation.mapPoints(it) }

    /**
     * How far the mean position of the pointers moved since the last checkpoint, in this event's
     * space.
     */
    fun obtainTransformDifference(): TransformDiff {
        val current = floatArrayOf(0f, 0f)
        for (i in 0 until pointerCount) {
            current[0] += screenX[i] / pointerCount
            current[1] += screenY[i] / pointerCount
        }
        val start = floatArrayOf(checkpointX, checkpointY)
        transformation.mapPoints(current)
        transformation.mapPoints(start)
        return TransformDiff.obtain().also {
            it.xDiff = current[0] - start[0]
            it.yDiff = current[1] - start[1]
        }
    }

    override fun recycle() {
        Companion.recycle(this)
    }

    override fun onRecycle() {
        transformation.reset()
        action = MotionEvent.ACTION_CANCEL
        pointerCount = 0
    }

    private fun set(event: MotionEvent, transformation: Transformation?) {
        if (transformation != null) this.transformation.set(transformation) else this.transformation.reset()
        action = event.actionMasked
        pointerCount = minOf(event.pointerCount, MAX_POINTERS)
        for (i in 0 until pointerCount) {
            screenX[i] = event.getX(i)
            screenY[i] = event.getY(i)
        }
        if (isCheckpoint) {
            // The start is the mean of the pointers that stay on the screen.
            val leaving = if (action == MotionEvent.ACTION_POINTER_UP) event.actionIndex else -1
            val staying = if (leaving in 0 until pointerCount) pointerCount - 1 else pointerCount
            var x = 0f
            var y = 0f
            for (i in 0 until pointerCount) {
                if (i != leaving) {
                    x += screenX[i] / staying
                    y += screenY[i] / staying
                }
            }
            checkpointX = x
            checkpointY = y
        }
    }

    /** A movement since the last checkpoint. Pooled: recycle it after use. */
    class TransformDiff private constructor() : Recyclable {
        override var alsoRecyclable: Recyclable? = null

        @JvmField
        var xDiff = 0f

        @JvmField
        var yDiff = 0f

        override fun recycle() {
            Companion.recycle(this)
        }

        override fun onRecycle() {
            xDiff = 0f
            yDiff = 0f
        }

        companion object : Recycler<TransformDiff>(creator = { TransformDiff() }) {
            @JvmStatic
            override fun obtain(): TransformDiff = super.obtain()!!
        }
    }

    companion object : Recycler<TransformedMotionEvent>(creator = { TransformedMotionEvent() }) {
        private const val MAX_POINTERS = 10

        /** Screen position where the current gesture was last started (see [isCheckpoint]). */
        private var checkpointX = 0f
        private var checkpointY = 0f

        @JvmStatic
        override fun obtain(): TransformedMotionEvent = super.obtain()!!

        /**
         * The [event] with its positions mapped through [transformation] (none for screen space).
         * An event that starts a gesture or changes its pointers sets the checkpoint.
         */
        @JvmStatic
        @JvmOverloads
        fun obtain(event: MotionEvent, transformation: Transformation? = null): TransformedMotionEvent =
            obtain().also { it.set(event, transformation) }
    }
}
