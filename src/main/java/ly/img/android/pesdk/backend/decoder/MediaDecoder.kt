package ly.img.android.pesdk.backend.decoder

import android.media.MediaCodec
import android.media.MediaFormat
import java.nio.ByteBuffer

/**
 * A decoder of one track of a media source: gives the track's samples as they are (to copy them
 * into a container) or decoded.
 */
interface MediaDecoder {
  /** The format of the samples that [pullNextSampleData] gives. */
  fun streamingFormat(): MediaFormat

  /** Creates a buffer that can hold any sample of the track. */
  fun createSampleBuffer(): ByteBuffer

  /** Reads the next sample, undecoded, into [buffer] and describes it in [info]. */
  fun pullNextSampleData(buffer: ByteBuffer, info: MediaCodec.BufferInfo)

  /**
   * Decodes on and hands decoded data to [onFrameReached]; returns false when no more output comes.
   */
  fun pullNextRawData(onFrameReached: (MediaCodec.BufferInfo, ByteArray) -> Unit): Boolean

  /** Releases the decoder and its source. */
  fun release()
}
