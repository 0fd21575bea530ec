package ly.img.android.pesdk.ui.utils

object MemoryUtility {

    /** The bytes this process can still allocate on its heap. */
    @JvmStatic
    fun getMaxFreeMemory(): Long {
        val runtime = Runtime.getRuntime()
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory())
    }
}
