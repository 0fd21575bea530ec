/*
 * Returns each given string unchanged, as a function from String to CharSequence.
 */
package ly.img.android.pesdk.backend.decoder.video

internal object DecoderNameTransform : (String) -> CharSequence {
  override fun invoke(value: String): CharSequence {
    return value
  }
}
