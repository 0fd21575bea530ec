/*
 * Checks MultiRect's geometry and the pooling that MultiRect and Transformation share, under
 * Robolectric so that android.graphics.RectF and Rect can be used. The geometry test chains every
 * call on one rect, so each expected rect starts from the rect asserted just before it. The
 * pooling test depends on the pools that obtain and recycle calls share across the whole test.
 */
package ly.img.android.pesdk.backend.model.chunk

import android.graphics.RectF
import ly.img.android.pesdk.backend.model.constant.RectEdge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MultiRectTest {

    /**
     * Compares the printed RectF strings, so the four coordinates must match exactly, with no
     * tolerance.
     */
    private fun assertRect(left: Float, top: Float, right: Float, bottom: Float, rect: RectF) =
        assertEquals(RectF(left, top, right, bottom).toString(), rect.toString())

    @Test
    fun generateCenteredRectFitsTheAspectIntoTheBoxCentered() {
        // Wider than the box: full width, centered vertically.
        assertRect(0f, 25f, 100f, 75f, MultiRect.generateCenteredRect(400.0, 200.0, 100.0, 100.0))
        // Taller than the box: full height, centered horizontally.
        assertRect(37.5f, 0f, 62.5f, 100f, MultiRect.generateCenteredRect(100.0, 400.0, 100.0, 100.0))
        // An export limited to 2048 pixels keeps its aspect (RoxSaverPNG's use).
        val limited = MultiRect.generateCenteredRect(4096f, 3072f, 2048.0, 3072.0)
        // The 4:3 aspect of 4096 by 3072 is bounded by the 2048 width first: 2048 × 3 / 4 gives
        // 1536, which fits under the 3072 height.
        assertEquals(2048f, limited.width, 0f)
        assertEquals(1536f, limited.height, 0f)
        assertEquals(4.0 / 3.0, limited.calculateAspect(), 1e-6)
    }

    @Test
    fun resizingAndPlacingKeepTheGivenPointFixed() {
        val rect = MultiRect.obtain(0, 0, 1920, 1080)
        // RoxLoadOperation's centered square preview.
        rect.setSize(1080f, 1080f, null)
        // With no edge the size changes around the center (960, 540): half of 1080 on either side
        // gives 420 to 1500 across and 0 to 1080 down.
        assertRect(420f, 0f, 1500f, 1080f, rect)
        // With BOTTOM_RIGHT the corner (1500, 1080) stays put, so the 100 by 50 rect reaches up
        // and to the left of it.
        rect.setSize(100f, 50f, RectEdge.BOTTOM_RIGHT)
        assertRect(1400f, 1030f, 1500f, 1080f, rect)
        // RoxWatermarkOperation's corner placement.
        rect.setEdgeOffsetTo(RectEdge.TOP_RIGHT, 960f, 40f)
        assertRect(860f, 40f, 960f, 90f, rect)
        // With no edge the rect's center moves to the given point, so the 100 by 50 rect spans -50
        // to 50 and -25 to 25.
        rect.setEdgeOffsetTo(null, 0f, 0f)
        assertRect(-50f, -25f, 50f, 25f, rect)
        // Request's margin for sampled pixels, then CanvasDecoder's sample scaling.
        rect.addMargin(2f)
        assertRect(-52f, -27f, 52f, 27f, rect)
        rect.scaleSize(0.5f)
        assertRect(-26f, -13.5f, 26f, 13.5f, rect)
        // Rounding out floors left and top and ceils right and bottom, so ±13.5 becomes ±14; the
        // Rect goes back through RectRecycler.
        val roundOut = rect.obtainRoundOut()
        assertEquals(android.graphics.Rect(-26, -14, 26, 14), roundOut)
        RectRecycler.recycle(roundOut)
        rect.recycle()
    }

    @Test
    fun recyclingAMarkReturnsEveryChainedObjectToItsPool() {
        lateinit var rect: MultiRect
        lateinit var matrix: Transformation
        // Objects handed to setRecycler with this pool are recycled when the block ends, and that
        // clears their alsoRecyclable link, as the next assertion checks.
        recyclePool {
            rect = MultiRect.obtain(1f, 2f, 3f, 4f) setRecycler this
            matrix = Transformation.obtain().apply { postTranslate(5f, 5f) } setRecycler this
        }
        assertTrue(rect.alsoRecyclable == null && matrix.alsoRecyclable == null)

        // Each object is back in its pool and handed out again reset.
        val rects = List(81) { MultiRect.obtain() }
        val matrices = List(81) { Transformation.obtain() }
        assertSame(rect, rects.single { it === rect })
        assertSame(matrix, matrices.single { it === matrix })
        assertTrue(rect.isEmpty && rect.left == 0f && matrix.isIdentity)
        rects.forEach { it.recycle() }
        matrices.forEach { it.recycle() }

        // A permanent rect never enters the pool.
        val permanent = MultiRect.permanent()
        permanent.recycle()
        val again = List(81) { MultiRect.obtain() }
        assertTrue(again.none { it === permanent })
        again.forEach { it.recycle() }
    }
}
