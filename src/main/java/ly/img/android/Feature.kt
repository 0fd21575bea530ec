package ly.img.android

import java.util.Locale

/**
 * A feature a licence can grant.
 */
enum class Feature {
    TRANSFORM,
    FILTER,
    ADJUSTMENTS,
    FOCUS,
    TEXT,
    TEXT_DESIGN,
    STICKER,
    OVERLAY,
    FRAME,
    BRUSH,
    MAGIC,
    CAMERA,
    TRIM,
    AUDIO,
    COMPOSITION,
    VIDEO_LIBRARY,
    ALLOW_CUSTOM_ASSET,
    NO_EXPORT_TRACKING,
    WHITE_LABEL;

    companion object {
        /**
         * The feature with the given name, in any case and with or without the separators "_",
         * "-" or " " ("text_design", "textDesign" and "text-design" all give [TEXT_DESIGN]);
         * null for a name that is no feature.
         */
        @JvmStatic
        fun parse(value: String): Feature? {
            val key = normalize(value)
            return values().firstOrNull { normalize(it.name) == key }
        }

        private fun normalize(name: String) = name.filter { it.isLetterOrDigit() }.uppercase(Locale.ROOT)
    }
}
