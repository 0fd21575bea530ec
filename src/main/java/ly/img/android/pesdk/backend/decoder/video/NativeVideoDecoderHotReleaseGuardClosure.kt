/*
 * Defines a function object whose invoke does nothing, so calling it has no effect.
 */
package ly.img.android.pesdk.backend.decoder.video

object NativeVideoDecoderHotReleaseGuardClosure : () -> Unit {
  // Intentionally does nothing.
  override fun invoke() {}
}
