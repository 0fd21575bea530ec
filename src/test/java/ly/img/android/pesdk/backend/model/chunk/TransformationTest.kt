/*
 * Checks that Transformation maps points, rects, radii and angles through a scale of 2, then a 90
 * degree turn about the origin, then a shift of 10 in x, in the order the post calls apply them,
 * and that the inverse undoes all three.
 */
package ly.img.android.pesdk.backend.model.chunk

import android.graphics.RectF
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransformationTest {

    @Test
    fun mapsPointsRectsSizesAndRotations() {
        val transformation = Transformation.obtain()
        transformation.postScale(2f, 2f)
        transformation.postRotate(90f, 0f, 0f)
        transformation.postTranslate(10f, 0f)

        val points = floatArrayOf(1f, 0f, 0f, 1f)
        transformation.mapPoints(points)
        // (1, 0) scales to (2, 0), turns to (0, 2) and shifts to (10, 2); (0, 1) goes to (0, 2),
        // then (-2, 0), then (8, 0).
        assertArrayEquals(floatArrayOf(10f, 2f, 8f, 0f), points, 1e-4f)

        val rect = MultiRect.obtain(0f, 0f, 2f, 1f)
        transformation.mapRect(rect)
        assertEquals(RectF(8f, 0f, 10f, 4f).toString(), RectF(rect).toString())

        // The radius follows the uniform scale of 2, and each angle gains the 90 degree turn.
        assertEquals(6f, transformation.mapRadius(3f), 1e-4f)
        assertEquals(100f, transformation.mapRotation(10f), 1e-3f)
        // The winding of the given angle is kept: 350 + 90 gives 440, not 80.
        assertEquals(440f, transformation.mapRotation(350f), 1e-3f)

        // The inverse maps the points back.
        val inverted = transformation.obtainInverted()
        inverted.mapPoints(points)
        assertArrayEquals(floatArrayOf(1f, 0f, 0f, 1f), points, 1e-4f)
        assertEquals(-80f, inverted.mapRotation(10f), 1e-3f)

        // A mirrored matrix mirrors the direction.
        val mirror = Transformation.obtain().apply { setScale(-1f, 1f) }
        assertEquals(150f, mirror.mapRotation(30f), 1e-3f)

        listOf(transformation, inverted, mirror).forEach { it.recycle() }
        rect.recycle()
    }
}
