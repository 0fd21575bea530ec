package ly.img.android.pesdk.audio

import kotlin.math.floor
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Reads one channel of interleaved 16 bit PCM [data] at fractional sample positions, along a
 * monotone cubic (Fritsch-Carlson) spline, so that resampling adds no overshoot.
 *
 * @param data interleaved samples of [channelCount] channels.
 * @param channel the channel read.
 * @param secants scratch space, one entry per frame; it may be shared by the interpolators of one
 * buffer, as it is only used while [reloadData] runs.
 */
class AudioSampleInterpolator(
  private val data: ShortArray,
  private val channel: Int,
  private val channelCount: Int,
  private val secants: FloatArray,
) {
  private val frameCount = data.size / channelCount
  private val tangents = FloatArray(frameCount)

  private fun sample(frame: Int): Float = data[frame * channelCount + channel].toFloat()

  /** Computes the spline again from [data]; call it after the data changed. */
  fun reloadData() {
    if (frameCount < 2) return
    for (i in 0 until frameCount - 1) {
      secants[i] = sample(i + 1) - sample(i)
    }
    tangents[0] = secants[0]
    tangents[frameCount - 1] = secants[frameCount - 2]
    for (i in 1 until frameCount - 1) {
      val before = secants[i - 1]
      val after = secants[i]
      tangents[i] = if (before * after <= 0f) 0f else (before + after) / 2f
    }
    for (i in 0 until frameCount - 1) {
      val secant = secants[i]
      if (secant == 0f) {
        tangents[i] = 0f
        tangents[i + 1] = 0f
      } else {
        val alpha = tangents[i] / secant
        val beta = tangents[i + 1] / secant
        val length = alpha * alpha + beta * beta
        if (length > 9f) {
          val tau = 3f / sqrt(length)
          tangents[i] = tau * alpha * secant
          tangents[i + 1] = tau * beta * secant
        }
      }
    }
  }

  /** The sample at the fractional frame [position]; positions outside the buffer are clamped. */
  fun interpolate(position: Float): Short {
    if (frameCount == 0) return 0
    if (frameCount == 1 || position <= 0f) return data[channel]
    if (position >= frameCount - 1) return data[(frameCount - 1) * channelCount + channel]

    val i = floor(position).toInt()
    val t = position - i
    val t2 = t * t
    val t3 = t2 * t
    val value = (2 * t3 - 3 * t2 + 1) * sample(i) +
        (t3 - 2 * t2 + t) * tangents[i] +
        (-2 * t3 + 3 * t2) * sample(i + 1) +
        (t3 - t2) * tangents[i + 1]
    return value.roundToInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
  }
}
