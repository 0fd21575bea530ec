package ly.img.android.pesdk.backend.decoder

/**
 * Result of probing whether a media file can be decoded on this device.
 */
enum class DecoderSupportStatus {
    UNKNOWN,
    DECODING_SUPPORTED,
    DECODING_UNSUPPORTED,
    DECODING_CRASHED,
    CODEC_SUPPORTED,
    CODEC_UNSUPPORTED,
    CONTAINER_UNSUPPORTED
}
