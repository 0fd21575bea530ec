/*
 * Names six sticker canvas actions and maps each to and from its lowercase config string, so the
 * enum and both when blocks must stay in step.
 */
package ly.img.android.sdk.config

import java.io.IOException

enum class StickerCanvasAction {
    ADD, BRINGTOFRONT, DELETE, FLIP, REDO, UNDO;

    /** Lowercase config names; forValue maps each back, and any other string throws IOException. */
    fun toValue(): String = when (this) {
        ADD -> "add"
        BRINGTOFRONT -> "bringtofront"
        DELETE -> "delete"
        FLIP -> "flip"
        REDO -> "redo"
        UNDO -> "undo"
    }

    companion object {
        /**
         * Matching is exact and case-sensitive, so "ADD" or " add" throws IOException rather than
         * giving ADD.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun forValue(value: String): StickerCanvasAction = when (value) {
            "add" -> ADD
            "bringtofront" -> BRINGTOFRONT
            "delete" -> DELETE
            "flip" -> FLIP
            "redo" -> REDO
            "undo" -> UNDO
            else -> throw IOException("Cannot deserialize StickerCanvasAction")
        }
    }
}
