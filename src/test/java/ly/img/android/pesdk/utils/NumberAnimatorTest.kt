/*
 * Checks that an Int NumberAnimator from 0 to 5 hands its callback rounded values.
 */
package ly.img.android.pesdk.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NumberAnimatorTest {

    @Test
    fun animatesBetweenNumbersAndRoundsForInt() {
        val values = ArrayList<Int>()
        val animator = NumberAnimator.of<Int>({ values.add(it) }, 0, 5)
        // Halfway gives 2.5, which the callback receives as 3.
        animator.setCurrentFraction(0.5f)
        animator.setCurrentFraction(1f)
        assertEquals(listOf(3, 5), values)
    }
}
