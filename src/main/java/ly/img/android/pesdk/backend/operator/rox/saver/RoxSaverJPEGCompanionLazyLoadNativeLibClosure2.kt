package ly.img.android.pesdk.backend.operator.rox.saver

/** Loads the native JPEG chunk encoder of [RoxSaverJPEG] (libimgly_jpeg_chunk_encoder). */
object RoxSaverJPEGCompanionLazyLoadNativeLibClosure2 : () -> Unit {
    const val LIBRARY_NAME = "imgly_jpeg_chunk_encoder"

    override fun invoke() {
        System.loadLibrary(LIBRARY_NAME)
    }
}
