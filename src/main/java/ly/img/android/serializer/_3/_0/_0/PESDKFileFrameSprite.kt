/*
 * Frame layer of sprite type "frame"; its options may be null.
 */
package ly.img.android.serializer._3._0._0

class PESDKFileFrameSprite : PESDKFileSprite("frame") {
    var options: PESDKFileFrameSpriteOptions? = null
}
