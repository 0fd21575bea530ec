package ly.img.android.pesdk.backend.decoder.video

internal object NativeVideoDecoderInitDecoderClosure2 : (String) -> CharSequence {
  override fun invoke(value: String): CharSequence {
    return value
  }
}
