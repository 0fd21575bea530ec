package ly.img.android.pesdk.utils

object Trace {

    /** The whole stack of the calling thread as text, one frame a line. */
    @JvmStatic
    fun stackAll(): String = Thread.currentThread().stackTrace
        .drop(2) // Thread.getStackTrace and stackAll itself
        .joinToString("\n") { "    at $it" }
}
