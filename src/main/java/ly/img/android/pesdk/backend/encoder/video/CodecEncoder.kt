package ly.img.android.pesdk.backend.encoder.video

/**
 * An encoder that writes one track into a [NativeMediaMuxer]; the muxer counts them to know when
 * every track was added.
 */
interface CodecEncoder
