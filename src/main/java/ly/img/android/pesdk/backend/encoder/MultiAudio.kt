package ly.img.android.pesdk.backend.encoder

/**
 * Mixes 16 bit PCM audio.
 */
object MultiAudio {

  /**
   * Mixes two samples so that the sum stays within the 16 bit range: where both have the same
   * sign, their product is taken off the sum, which lets loud parts saturate smoothly instead of
   * clipping.
   */
  @JvmStatic
  fun mixSample(a: Short, b: Short): Int {
    val x = a.toInt()
    val y = b.toInt()
    return when {
      x < 0 && y < 0 -> x + y + (x * y) / -Short.MIN_VALUE
      x > 0 && y > 0 -> x + y - (x * y) / Short.MAX_VALUE
      else -> x + y
    }
  }

  /**
   * Mixes [overlay] into [clip], in place. [level] balances the two from -1 (only the clip) over
   * 0 (both at full volume) to 1 (only the overlay).
   */
  @JvmStatic
  fun mixSample(clip: ShortArray, overlay: ShortArray, level: Float) {
    val clipGain = (1f - level).coerceIn(0f, 1f)
    val overlayGain = (1f + level).coerceIn(0f, 1f)
    for (i in 0 until minOf(clip.size, overlay.size)) {
      clip[i] = mixSample(
        (clip[i] * clipGain).toInt().toShort(),
        (overlay[i] * overlayGain).toInt().toShort()
      ).toShort()
    }
  }
}
