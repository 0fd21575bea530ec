package ly.img.android.pesdk.backend.decoder.media

import android.media.MediaCodec
import java.nio.ByteBuffer

/**
 * The output buffers of a started [MediaCodec], by index.
 */
class OutputBufferCompat(private val codec: MediaCodec) {
  /** The output buffer [index] (as dequeued); null if the codec has none there. */
  operator fun get(index: Int): ByteBuffer? = codec.getOutputBuffer(index)
}
