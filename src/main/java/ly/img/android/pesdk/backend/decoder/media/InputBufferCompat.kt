package ly.img.android.pesdk.backend.decoder.media

import android.media.MediaCodec
import java.nio.ByteBuffer

/**
 * The input buffers of a started [MediaCodec], by index.
 */
class InputBufferCompat(private val codec: MediaCodec) {
  /** The input buffer [index] (as dequeued); null if the codec has none there. */
  operator fun get(index: Int): ByteBuffer? = codec.getInputBuffer(index)
}
