package ly.img.android.serializer._3._0._0

import ly.img.android.serializer._3.type.FileMapper
import ly.img.android.serializer._3.type.Required

/** The kind of focus in a [PESDKFileFocusOperation], told apart by its [type]. */
abstract class PESDKFileFocusOptions(type: String) {
    @Required
    var type: String = type

    companion object {
        private val TYPES = mapOf(
            "gaussian" to PESDKFileGaussianFocus::class.java,
            "linear" to PESDKFileLinearFocus::class.java,
            "mirrored" to PESDKFileMirroredFocus::class.java,
            "radial" to PESDKFileRadialFocus::class.java
        )

        /** Called by [FileMapper]: picks the subclass by the "type" key; an unknown type is null. */
        @JvmStatic
        fun fromValue(value: Map<String, Any?>): PESDKFileFocusOptions? =
            TYPES[value["type"]]?.let { FileMapper.getReader(it).readObjectMap(value) }
    }
}
