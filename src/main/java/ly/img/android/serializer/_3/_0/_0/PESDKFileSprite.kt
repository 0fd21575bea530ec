package ly.img.android.serializer._3._0._0

import ly.img.android.serializer._3.type.FileMapper
import ly.img.android.serializer._3.type.Required

/** One layer in a [PESDKFileSpriteOperation], told apart by its [type]. */
abstract class PESDKFileSprite(type: String) {
    @Required
    var type: String = type

    companion object {
        private val TYPES = mapOf(
            "text" to PESDKFileTextSprite::class.java,
            "textDesign" to PESDKFileTextDesignSprite::class.java,
            "sticker" to PESDKFileStickerSprite::class.java,
            "brush" to PESDKFileBrushSprite::class.java,
            "frame" to PESDKFileFrameSprite::class.java,
            "overlay" to PESDKFileOverlaySprite::class.java
        )

        /** Called by [FileMapper]: picks the subclass by the "type" key; an unknown type is null. */
        @JvmStatic
        fun fromValue(value: Map<String, Any?>): PESDKFileSprite? =
            TYPES[value["type"]]?.let { FileMapper.getReader(it).readObjectMap(value) }
    }
}
