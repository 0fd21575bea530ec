package ly.img.android.serializer._3._0._0

import ly.img.android.serializer._3.type.FileMapper
import ly.img.android.serializer._3.type.Required

/**
 * One entry of [PESDKFile.operations]. Its [type] tells which operation it is, so a file can be
 * read back into the right subclass.
 */
abstract class PESDKFileOperation(type: String) {
    @Required
    var type: String = type

    companion object {
        private val TYPES = mapOf(
            "transform" to PESDKFileTransformOperation::class.java,
            "orientation" to PESDKFileOrientationOperation::class.java,
            "filter" to PESDKFileFilterOperation::class.java,
            "adjustments" to PESDKFileAdjustmentsOperation::class.java,
            "focus" to PESDKFileFocusOperation::class.java,
            "sprite" to PESDKFileSpriteOperation::class.java,
            "audio" to PESDKFileAudioOperation::class.java,
            "trim" to PESDKFileTrimOperation::class.java
        )

        /**
         * Called by [FileMapper] to read an operation: picks the subclass by the "type" key. An
         * operation of an unknown type is read as null and so skipped.
         */
        @JvmStatic
        fun fromValue(value: Map<String, Any?>): PESDKFileOperation? =
            TYPES[value["type"]]?.let { FileMapper.getReader(it).readObjectMap(value) }
    }
}
