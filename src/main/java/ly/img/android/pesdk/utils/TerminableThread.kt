package ly.img.android.pesdk.utils

/**
 * A thread that runs [loop] once; the loop is expected to return when its [TerminableLoop] is no
 * longer alive, which [terminateSync] brings about.
 */
class TerminableThread(name: String, private val loop: (TerminableLoop) -> Unit) : Thread(name) {
    private val state = TerminableLoop()

    override fun run() {
        loop(state)
    }

    /**
     * Ends the loop and waits for the thread to finish; with [interrupt] also interrupts a
     * blocking wait.
     */
    @JvmOverloads
    fun terminateSync(interrupt: Boolean = false) {
        state.isAlive = false
        synchronized(state.pauseLock) {
            @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
            (state.pauseLock as Object).notifyAll()
        }
        if (interrupt) interrupt()
        if (currentThread() !== this) {
            try {
                join()
            } catch (e: InterruptedException) {
                currentThread().interrupt()
            }
        }
    }
}
