package ly.img.android.pesdk.backend.utils

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.util.Log
import java.io.IOException
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.reflect.KClass
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.decoder.media.MediaCodecListCompat
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.PointerValue

object MediaUtils {
    /**
     * Flag indicating to use fist mime type supporting a resolution.
     */
    const val MIME_TYPE_ENCODER = "[MIME_TYPE_ENCODER]"

    object Video {

        /**
         * Default short name of mime type to use.
         */
        private const val DEFAULT_MIME_TYPE = "video/avc"

        class VideoEncoderInfo(
            val codec: MediaCodec,
            val format: MediaFormat,
            val rotation: Int = 0
        ) {
            /**
             * Throws if the format lacks width or height. The formats built here always set both.
             */
            val width = format.getInteger(MediaFormat.KEY_WIDTH)
            val height = format.getInteger(MediaFormat.KEY_HEIGHT)
            val pixelCount = width * height
            val isRotated = rotation != 0
        }

        /**
         * Creates and configures a media codec
         *
         * @param width The farmed video's width.
         * @param height The farmed video's height.
         * @param bitRate The farmed video's bitrate.
         * @param frameRate The farmed video's frame rate.
         * @param iFrameIntervalInSeconds Interval, after the next I-Frame should be created.
         * @param mimeType MimeType name
         * @param allowRotation If true the format configuration can change from portrait to landscape / vica versa.
         * @return an configured encoder and a format of the input data
         */
        fun configureVideoEncoder(
            width: Int,
            height: Int,
            bitRate: Int,
            frameRate: Int,
            iFrameIntervalInSeconds: Int,
            mimeType: String = DEFAULT_MIME_TYPE,
            allowRotation: Boolean = false
        ): VideoEncoderInfo {
            val noneRotationFormat = internalConfigureVideoEncoder(
                width,
                height,
                bitRate,
                frameRate,
                iFrameIntervalInSeconds,
                mimeType,
                0
            )

            if (!allowRotation) {
                return noneRotationFormat
            }

            // Width and height are swapped here, and the result carries a 90 degree orientation
            // hint.
            val rotatedFormat = internalConfigureVideoEncoder(
                height,
                width,
                bitRate,
                frameRate,
                iFrameIntervalInSeconds,
                mimeType,
                90
            )

            // Keeps the unrotated format when the pixel counts tie. Both codecs are created and
            // configured, and the one not returned is released here.
            return if (noneRotationFormat.pixelCount >= rotatedFormat.pixelCount) {
                rotatedFormat.codec.release()
                noneRotationFormat
            } else {
                noneRotationFormat.codec.release()
                rotatedFormat
            }
        }

        /**
         * Creates and configures a media codec
         *
         * @param width The farmed video's width.
         * @param height The farmed video's height.
         * @param bitRate The farmed video's bitrate.
         * @param frameRate The farmed video's frame rate.
         * @param iFrameIntervalInSeconds Interval, after the next I-Frame should be created.
         * @param mimeType MimeType name
         * @return an configured encoder and a format of the input data
         */
        private fun internalConfigureVideoEncoder(
            width: Int,
            height: Int,
            bitRate: Int,
            frameRate: Int,
            iFrameIntervalInSeconds: Int,
            mimeType: String,
            orientationHint: Int
        ): VideoEncoderInfo {
            // Names of codecs that failed and are skipped in the next attempt
            val exceptionCodecNames = arrayListOf<String>()
            // Set by createVideoEncoderCodec to the name of the codec it tried. On failure that
            // name is excluded, so each retry picks a different codec.
            val exceptionCodecName = PointerValue<String?>(null)

            // Loops until a codec configures. It ends only through the return or when no candidate
            // remains and the RuntimeException below is thrown. The catch block rethrows it,
            // since that failure adds no new name to the excluded list.
            while (true) {
                var codec: MediaCodec? = null
                try {
                    codec = createVideoEncoderCodec(
                        mimeType, width, height,
                        exceptionCodecNames, exceptionCodecName
                    )
                        ?: throw RuntimeException(
                            "This device does not support video encoding, this is against the AOSP CTS requirements."
                        )

                    val videoCapabilities = codec.codecInfo
                        .getCapabilitiesForType(mimeType).videoCapabilities

                    val minWidth = videoCapabilities.supportedWidths.lower
                    val maxWidth = videoCapabilities.supportedWidths.upper

                    var bestWidth = width
                    var bestHeight = height

                    // Very simple and naive resolution finder
                    run {
                        // Todo: check against max video encoding resolution
                        var bestHeightDelta = Float.MAX_VALUE
                        val widthAlignment = videoCapabilities.widthAlignment
                        // The ratio width / widthAlignment is below 0.5 only when width is under
                        // half the alignment, and then the width rounds down to 0. Any other width
                        // rounds up to the next multiple. With alignment 16, 1000 becomes 1008.
                        val snappedWidth = if (width.toFloat() / widthAlignment < 0.5) {
                            width - width % widthAlignment
                        } else {
                            width + (widthAlignment - width % widthAlignment) % widthAlignment
                        }
                        // The search starts at the snapped width, capped at the codec maximum, and
                        // walks down in alignment steps to minWidth.
                        val startWidth = maxWidth.butMax(snappedWidth)
                        // The aspect ratio comes from the requested size because bestWidth and
                        // bestHeight still equal width and height here.
                        val aspectRatio = bestWidth.times(1f) / bestHeight
                        val step = videoCapabilities.widthAlignment

                        for (videoWidth in startWidth downTo minWidth step step) {
                            val vw = videoWidth.times(1f)

                            var videoHeight = (vw / aspectRatio).roundToInt()
                            val videoHeightAlignment = videoCapabilities.heightAlignment


                            val vhLowerSnapped = videoHeight.toFloat() / videoHeightAlignment

                            // This uses the same round-up rule as for the width. With alignment 16
                            // and an aspect ratio of 1.5, width 1008 gives 672, which is already
                            // aligned.
                            videoHeight = if (vhLowerSnapped < 0.5) {
                                videoHeight - videoHeight % videoHeightAlignment
                            } else {
                                videoHeight + (videoHeightAlignment - videoHeight % videoHeightAlignment) % videoHeightAlignment
                            }

                            // Clamping to the heights the codec allows for this width can distort
                            // the aspect ratio. That deviation is what the search minimises.
                            videoHeight = videoCapabilities.getSupportedHeightsFor(videoWidth)
                                .clamp(videoHeight)


                            val hAspectRatio = vw / videoHeight
                            val deltaHeight = abs(hAspectRatio - aspectRatio)

                            // The strict comparison keeps the first, and so the widest, width
                            // among equal deltas.
                            if (bestHeightDelta > deltaHeight) {
                                bestWidth = videoWidth
                                bestHeight = videoHeight
                                bestHeightDelta = deltaHeight
                            }
                        }
                    }

                    // finding the right bitrate
                    // bitrate should indicate the count of output bits per second
                    val outputBitrate = videoCapabilities.bitrateRange.clamp(bitRate)

                    val outputFormat = MediaFormat.createVideoFormat(mimeType, bestWidth, bestHeight)

                    // configuring the encoder
                    outputFormat.setInteger(
                        MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
                    )
                    // bitrate should indicate the count of output bits per second
                    outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, outputBitrate)
                    outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
                    outputFormat.setInteger(
                        MediaFormat.KEY_I_FRAME_INTERVAL, iFrameIntervalInSeconds
                    )

                    codec.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                    return VideoEncoderInfo(codec, outputFormat, orientationHint)
                } catch (e: Exception) {
                    e.printStackTrace()
                    codec?.release()
                    // A failure whose name is already excluded ends the search by rethrowing. If
                    // no name was recorded yet, nothing new is excluded and the same search repeats.
                    exceptionCodecName.value?.let {
                        if (exceptionCodecNames.contains(it)) throw e
                        exceptionCodecNames.add(it)
                    }
                }
            }
        }

        /**
         * Find an appropriate codec for the given codec profile level.
         *
         * @param mimeType The video mime type.
         * @param requiredWidth The required max width.
         * @param requiredHeight The required max height.
         * @param excludedCodecs List of codec-names that should be excluded in the search
         * @return the codec name as string or null
         */
        private fun findVideoEncoderCodec(
            mimeType: String,
            requiredWidth: Int,
            requiredHeight: Int,
            excludedCodecs: List<String?>? = null
        ): String? {
            val numCodecs = MediaCodecList.getCodecCount()
            var bestCodec: String? = null
            for (i in 0 until numCodecs) {
                val codecInfo = MediaCodecList.getCodecInfoAt(i)
                if (!codecInfo.isEncoder) {
                    continue
                }
                if (excludedCodecs != null && excludedCodecs.contains(codecInfo.name)) {
                    continue
                }
                val bestSize = intArrayOf(0, 0)
                val canidateSize = intArrayOf(0, 0)

                val types = codecInfo.supportedTypes
                for (typePos in types.indices) {
                    if (types[typePos].equals(mimeType, ignoreCase = true)) {
                        val cap =
                            codecInfo.getCapabilitiesForType(mimeType)

                        val videoCapabilities = cap.videoCapabilities

                        // The first encoder that supports the exact size wins straight away.
                        // Otherwise the codec that fits the largest scaled-down area is kept.
                        if (videoCapabilities.isSizeSupported(requiredWidth, requiredHeight)) {
                            // Right! We Could use the cap.profileLevels parameter if required.
                            return codecInfo.name
                        }

                        // Fallback: scale the required size down to the codec's maximum size
                        canidateSize[0] = requiredWidth
                        canidateSize[1] = requiredHeight
                        val maxWidth = videoCapabilities.supportedWidths.upper
                        val maxHeight = videoCapabilities.supportedHeights.upper
                        if (canidateSize[0] > maxWidth || canidateSize[1] > maxHeight) { // we have to scale the candidate size
                            // The larger ratio of required to maximum size decides which side
                            // limits. With 4000x2000 against a maximum of 1920x1080, 2.08 > 1.85,
                            // so the width limits and the size becomes 1920x960.
                            if (canidateSize[0] / maxWidth.butMin(1f) > canidateSize[1] / maxHeight.butMin(
                                    1f
                                )
                            ) { // width is bigger limititng value
                                val w = canidateSize[0]
                                canidateSize[0] = maxWidth
                                canidateSize[1] = (canidateSize[1] * canidateSize[0] / w.toDouble()).roundToInt()
                            } else { // height is bigger limititng value
                                val h = canidateSize[1]
                                canidateSize[1] = maxHeight
                                canidateSize[0] = (canidateSize[0] * canidateSize[1] / h.toDouble()).roundToInt()
                            }
                        }
                        // A strict comparison, so the earlier codec in the list wins a tie.
                        if (canidateSize[0] * canidateSize[1] > bestSize[0] * bestSize[1]) {
                            bestSize[0] = canidateSize[0]
                            bestSize[1] = canidateSize[1]
                            bestCodec = codecInfo.name
                        }
                    }
                }
            }
            return bestCodec
        }

        /**
         * Find an appropriate codec with given
         *
         * @param mimeType The video mime type.
         * @param requiredWidth The required max width.
         * @param requiredHeight The required max height.
         * @param frameRate Frame rate
         * @param excludedCodecs List of codec-names that should be excluded in the search
         * @return the codec name as string or null
         */
        fun findVideoDecoderCodec(
            mimeType: String,
            requiredWidth: Int,
            requiredHeight: Int,
            frameRate: Double,
            excludedCodecs: List<String?>? = null
        ): String? {
            val numCodecs = MediaCodecListCompat.getCodecCount()
            var bestCodecName: String? = null
            for (i in 0 until numCodecs) {
                val codecInfo =
                    MediaCodecListCompat[i]
                if (codecInfo.isEncoder) {
                    continue
                }
                if (excludedCodecs != null && excludedCodecs.contains(codecInfo.name)) {
                    continue
                }
                val types = codecInfo.supportedTypes
                for (typePos in types.indices) {
                    if (types[typePos].equals(mimeType, ignoreCase = true)) {
                        val cap = codecInfo.getCapabilitiesForType(mimeType)

                        val videoCapabilities = cap.videoCapabilities


                        // Accepts either orientation, so rotated sources can match.
                        if (videoCapabilities.areSizeAndRateSupported(
                                requiredWidth, requiredHeight, frameRate
                            ) ||
                            videoCapabilities.areSizeAndRateSupported(
                                requiredHeight, requiredWidth, frameRate
                            )
                        ) {
                            // Right! We Could use the cap.profileLevels parameter if required.
                            return codecInfo.name
                        }

                        // Use first fallback codec
                        if (bestCodecName == null
                            && videoCapabilities.supportedWidths.upper >= requiredWidth
                            && videoCapabilities.supportedHeights.upper >= requiredHeight
                        ) {
                            bestCodecName = codecInfo.name
                        }
                    }
                }
            }
            return bestCodecName
        }

        /**
         * Create a video decoder
         */
        @Throws(IOException::class)
        fun createVideoDecoderCodec(
            videoFormat: VideoSource.FormatInfo,
            excludedCodecs: List<String?>? = null
        ) = findVideoDecoderCodec(
            videoFormat.mimeType,
            videoFormat.width,
            videoFormat.height,
            videoFormat.frameRate, excludedCodecs
        )?.also { Log.i("VESDK", "Used codec is $it") }?.let {
            MediaCodec.createByCodecName(it)
        } ?: MediaCodec.createDecoderByType(videoFormat.mimeType)


        /**
         * Creates an encoder codec that supports the given size.
         *
         * @param mimeType The video mime type.
         * @param width The required max width.
         * @param height The required max height.
         * @param excludedCodecs List of codec-names that should be excluded in the search
         * @param codecNameReturn Receives the name of the chosen codec
         * @return the created codec or null
         */
        @Throws(IOException::class)
        private fun createVideoEncoderCodec(
            mimeType: String,
            width: Int,
            height: Int,
            excludedCodecs: List<String?>? = null,
            codecNameReturn: PointerValue<String?>? = null
        ): MediaCodec? {
            var codec = findVideoEncoderCodec(mimeType, width, height, excludedCodecs)?.let {
                codecNameReturn?.value = it
                MediaCodec.createByCodecName(it)
            }

            if (codec == null) {
                // The type-based encoder serves as a last resort only once. Its marker is then
                // added to the excluded list, so the next search returns null and the
                // RuntimeException follows. This fallback uses the requested mimeType.
                if (excludedCodecs != null && !excludedCodecs.contains(MIME_TYPE_ENCODER)) {
                    codecNameReturn?.value = MIME_TYPE_ENCODER
                    codec = MediaCodec.createEncoderByType(mimeType)
                }
            }

            return codec
        }
    }

    object Audio {
        /**
         * The default encoding type for a encoder
         */
        const val AUDIO_MIME_TYPE = "audio/mp4a-latm"

        /**
         * Each rule gives the value type and its fallbacks in order. A null fallback means the key
         * is left out.
         */
        private var autoFormatRules = arrayOf(
            MediaFormat.KEY_MIME to AutoFallbackRule(String::class, AUDIO_MIME_TYPE),
            MediaFormat.KEY_SAMPLE_RATE to AutoFallbackRule(Int::class, 48000, 44100),
            MediaFormat.KEY_CHANNEL_COUNT to AutoFallbackRule(Int::class, 2, 1),
            MediaFormat.KEY_CHANNEL_MASK to AutoFallbackRule(Int::class, null),
            MediaFormat.KEY_BIT_RATE to AutoFallbackRule(Int::class, 128000)
        )

        /**
         * Creates and configures a media codec
         *
         * @param bestAudioFormat The preferred audio format; its values are tried first.
         */
        fun configureMatchingEncoderFor(bestAudioFormat: MediaFormat): MediaCodec {

            fun getTryCount(ruleIndex: Int): Int {
                return autoFormatRules[ruleIndex].second.fallbacks.size
            }

            fun getTryIndex(count: Int, ruleIndex: Int): Int {
                val tryCount = getTryCount(ruleIndex)
                // Product of the try counts of all previous rules
                var stage = (0 until ruleIndex).fold(1) { acc, index ->
                    acc * (getTryCount(index) + 1)
                }
                // Treats the attempt counter as a mixed-radix number with one digit per rule, base
                // (fallbacks + 1). Digit 0 gives -1, meaning the value from bestAudioFormat; digit
                // d gives fallbacks[d - 1]. The sample-rate rule (index 1) has stage 2 and base 3,
                // so count 4 gives 4 / 2 % 3 - 1 = 1, which selects 44100.
                return count / stage % (tryCount + 1) - 1
            }

            // Total number of combinations, the product of (fallbacks + 1) over all rules: 2 * 3 *
            // 3 * 2 * 2 = 72. Count 0 tries the source format for every key first.
            var count = (autoFormatRules.size - 1)
                .let { (it downTo 0).fold(1) { acc, index -> acc * (getTryCount(index) + 1) } }

            for (i in 0 until count) {
                try {
                    val encoderOutputFormat = MediaFormat()
                    autoFormatRules.indices.forEach { ruleIndex ->
                        val (key, rule) = autoFormatRules[ruleIndex]
                        val tryf = getTryIndex(i, ruleIndex)

                        when (rule.type) {
                            String::class -> {
                                (if (tryf == -1) bestAudioFormat.getString(key) else rule.fallbacks[tryf])?.let {
                                    encoderOutputFormat.setString(key, it as String)
                                }
                            }
                            Int::class -> {
                                (if (tryf == -1) bestAudioFormat.getInteger(key) else rule.fallbacks[tryf])?.let {
                                    encoderOutputFormat.setInteger(key, it as Int)
                                }
                            }
                            else -> {
                                throw NotImplementedError("AutoFallbackRule type is not implemented.")
                            }

                        }
                    }

                    // Applied after the rules, so the mime type is always AUDIO_MIME_TYPE whatever
                    // the source format or rule says.
                    encoderOutputFormat.setString(MediaFormat.KEY_MIME, AUDIO_MIME_TYPE)
                    // Max size of an input buffer; it must be able to store the maximum count of samples.
                    encoderOutputFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 32768)

                    val encoder = MediaCodec.createEncoderByType(AUDIO_MIME_TYPE)

                    try {
                        encoder.configure(encoderOutputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                    } catch (e: Exception) {
                        encoder.release()
                        throw e
                    }
                    return encoder
                } catch (e: Exception) {
                    // Try the next fallback combination
                }
            }
            // Reached only when every combination failed to create or configure an encoder.
            throw IllegalStateException("AudioEncoder not supported")
        }

        private class AutoFallbackRule(val type: KClass<*>, vararg val fallbacks: Any?)
    }
}
