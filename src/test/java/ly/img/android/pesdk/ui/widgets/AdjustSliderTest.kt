/*
 * Feeds hand-built MotionEvents to an AdjustSlider and checks that its value moves one unit per
 * tick width dragged, counted from a checkpoint that starts anew whenever a finger goes down or
 * up.
 */
package ly.img.android.pesdk.ui.widgets

import android.view.MotionEvent
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdjustSliderTest {

    private fun event(action: Int, vararg xs: Float): MotionEvent {
        val properties = Array(xs.size) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = Array(xs.size) { MotionEvent.PointerCoords().apply { x = xs[it]; y = 10f } }
        // Every pointer sits at y 10 and pointer ids run 0, 1 and so on, so only the x positions
        // given differ.
        return MotionEvent.obtain(0, 0, action, xs.size, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
    }

    @Test
    fun draggingMovesTheValueFromEachCheckpoint() {
        val slider = AdjustSlider(RuntimeEnvironment.getApplication())
        val pixelPerTick = AdjustSlider.TICK_DISTANCE * slider.resources.displayMetrics.density

        slider.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100f))
        // Dragging left by six ticks raises the value from 0 to 6.
        slider.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100f - 6 * pixelPerTick))
        assertEquals(6f, slider.value, 1e-4f)

        // A second finger starts anew; the mean of both fingers counts.
        slider.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40f, 200f))
        slider.onTouchEvent(event(MotionEvent.ACTION_MOVE, 40f + 2 * pixelPerTick, 200f + 2 * pixelPerTick))
        // Both fingers move right by two ticks, so their mean does too, and the value drops from 6
        // to 4.
        assertEquals(4f, slider.value, 1e-4f)

        // Lifting the first finger starts anew from the one that stays.
        slider.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP, 40f + 2 * pixelPerTick, 200f + 2 * pixelPerTick))
        // ACTION_POINTER_UP without index bits lifts pointer 0, and the finger at 200 then moves
        // one tick further right, taking the value from 4 to 3.
        slider.onTouchEvent(event(MotionEvent.ACTION_MOVE, 200f + 3 * pixelPerTick))
        assertEquals(3f, slider.value, 1e-4f)
    }
}
