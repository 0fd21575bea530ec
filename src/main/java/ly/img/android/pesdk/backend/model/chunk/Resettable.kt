package ly.img.android.pesdk.backend.model.chunk

/**
 * A pooled object that the recyclers clear when they hand it out again.
 */
interface Resettable {
    fun reset()
}
