/*
 * Image sticker layer of sprite type "sticker"; its options may be null.
 */
package ly.img.android.serializer._3._0._0

class PESDKFileStickerSprite : PESDKFileSprite("sticker") {
    var options: PESDKFileStickerSpriteOptions? = null
}
