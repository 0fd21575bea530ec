/*
 * Plain text layer of sprite type "text"; its options may be null.
 */
package ly.img.android.serializer._3._0._0

class PESDKFileTextSprite : PESDKFileSprite("text") {
    var options: PESDKFileTextSpriteOptions? = null
}
