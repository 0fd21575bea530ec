package ly.img.android.pesdk.backend.model.chunk

/**
 * An object that holds resources (decoders, native buffers) until [release] frees them.
 */
interface Releasable {
    fun release()
}
