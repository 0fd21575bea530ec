/*
 * Checks the text form of durations given in different time units.
 */
package ly.img.android.pesdk.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.TimeUnit

class TimeUtilsTest {

    @Test
    fun formatsMinutesAndSecondsAndHoursWhenNeeded() {
        // 5.999 seconds shows as 0:05, so seconds are cut off, not rounded.
        assertEquals("0:05", TimeUtils.convertDurationInText(5_999_000_000L, TimeUnit.NANOSECONDS))
        assertEquals("1:35", TimeUtils.convertDurationInText(95, TimeUnit.SECONDS))
        assertEquals("1:01:05", TimeUtils.convertDurationInText(3665_000L, TimeUnit.MILLISECONDS))
    }
}
