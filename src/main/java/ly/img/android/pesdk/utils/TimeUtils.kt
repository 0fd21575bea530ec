package ly.img.android.pesdk.utils

import java.util.Locale
import java.util.concurrent.TimeUnit

object TimeUtils {

    /**
     * Formats a duration as `m:ss`, or `h:mm:ss` from one hour on, e.g. 95 seconds as "1:35".
     * Parts of a second are cut off.
     */
    @JvmStatic
    fun convertDurationInText(duration: Long, unit: TimeUnit): String {
        val totalSeconds = unit.toSeconds(duration)
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.ROOT, "%d:%02d", minutes, seconds)
        }
    }
}
