package ly.img.android.pesdk.utils

/**
 * The state a loop of a [TerminableThread] checks: it loops while [isAlive] and may wait on
 * [pauseLock] while [sleepEnacted].
 */
open class TerminableLoop {
    @Volatile
    var isAlive = true
        internal set

    @Volatile
    var sleepEnacted = false

    val pauseLock = Any()
}
