/*
 * Names six text design canvas actions, the sticker set with INVERT in place of FLIP, and maps
 * each to and from its lowercase config string.
 */
package ly.img.android.sdk.config

import java.io.IOException

enum class TextdesignCanvasAction {
    ADD, BRINGTOFRONT, DELETE, INVERT, REDO, UNDO;

    /** Lowercase config names; forValue maps each back, and any other string throws IOException. */
    fun toValue(): String = when (this) {
        ADD -> "add"
        BRINGTOFRONT -> "bringtofront"
        DELETE -> "delete"
        INVERT -> "invert"
        REDO -> "redo"
        UNDO -> "undo"
    }

    companion object {
        /**
         * Matching is exact and case-sensitive: "invert" gives INVERT, while "Invert" throws
         * IOException.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun forValue(value: String): TextdesignCanvasAction = when (value) {
            "add" -> ADD
            "bringtofront" -> BRINGTOFRONT
            "delete" -> DELETE
            "invert" -> INVERT
            "redo" -> REDO
            "undo" -> UNDO
            else -> throw IOException("Cannot deserialize TextdesignCanvasAction")
        }
    }
}
