package ly.img.android.pesdk.utils

/**
 * Progress over nested levels: level 0 counts the outer steps, each deeper level the progress
 * inside the current step of the level above. [getProgressF] combines them into one value from 0
 * to 1, e.g. level 0 at 1 of 4 and level 1 at 1 of 2 give (1 + 1/2) / 4 = 0.375.
 */
class LevelProgress {
    private val lock = Any()
    private val values = ArrayList<Long>()
    private val maxValues = ArrayList<Long>()

    /** Sets [level] to [value] of [maxValue] and drops the deeper levels. */
    fun setLevelProgress(level: Int, value: Long, maxValue: Long) = synchronized(lock) {
        while (values.size <= level) {
            values.add(0)
            maxValues.add(1)
        }
        while (values.size > level + 1) {
            values.removeAt(values.size - 1)
            maxValues.removeAt(maxValues.size - 1)
        }
        values[level] = value
        maxValues[level] = maxValue
    }

    fun getProgressF(): Float = synchronized(lock) {
        var result = 0.0
        for (index in values.indices.reversed()) {
            val max = maxValues[index]
            result = if (max > 0) ((values[index] + result) / max).coerceIn(0.0, 1.0) else 0.0
        }
        result.toFloat()
    }

    fun reset() = synchronized(lock) {
        values.clear()
        maxValues.clear()
    }
}
