package ly.img.android.pesdk.utils

/**
 * A play clock in nanoseconds: while started it runs with the system clock from the last time it
 * was given; paused it stands still. With a range set, it starts again at the range start when it
 * passes the range end, so playback loops.
 */
class ImpulseNanosecondClock {
    private val lock = Any()
    private var baseTime = 0L
    private var baseSystemTime = 0L
    private var running = false
    private var rangeStart = 0L
    private var rangeEnd = 0L

    /** The current time in nanoseconds. */
    val time: Long
        get() = synchronized(lock) {
            val elapsed = if (running) System.nanoTime() - baseSystemTime else 0L
            fitInRange(baseTime + elapsed)
        }

    /** Runs the clock on from [time]. */
    @JvmOverloads
    fun start(time: Long = this.time) = synchronized(lock) {
        update(time)
        running = true
    }

    /** Stops the clock at [time]. */
    @JvmOverloads
    fun pause(time: Long = this.time) = synchronized(lock) {
        update(time)
        running = false
    }

    /** Sets the time, running on if the clock runs. */
    fun update(time: Long) = synchronized(lock) {
        baseTime = time
        baseSystemTime = System.nanoTime()
    }

    /** Limits the clock to [start]..[end]; an end not after the start means no limit. */
    fun setRange(start: Long, end: Long) = synchronized(lock) {
        rangeStart = start
        rangeEnd = end
    }

    private fun fitInRange(time: Long): Long = when {
        rangeEnd <= rangeStart -> time
        time < rangeStart -> rangeStart
        time > rangeEnd -> rangeStart + (time - rangeStart) % (rangeEnd - rangeStart)
        else -> time
    }
}
