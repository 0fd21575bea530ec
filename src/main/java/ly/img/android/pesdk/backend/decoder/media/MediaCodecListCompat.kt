/*
 * Reads the device's regular codecs once, on first use, and serves their count and each codec's
 * info by index from that one array.
 */
package ly.img.android.pesdk.backend.decoder.media

import android.media.MediaCodecInfo
import android.media.MediaCodecList

/**
 * The codecs of the device, by index.
 */
object MediaCodecListCompat {
  private val codecInfos: Array<MediaCodecInfo> by lazy {
    MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos
  }

  @JvmStatic
  fun getCodecCount(): Int = codecInfos.size

  /**
   * Throws for an index outside 0 until getCodecCount().
   */
  @JvmStatic
  operator fun get(index: Int): MediaCodecInfo = codecInfos[index]
}
