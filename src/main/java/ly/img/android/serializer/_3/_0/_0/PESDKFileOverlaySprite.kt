/*
 * Overlay layer of sprite type "overlay"; its options may be null.
 */
package ly.img.android.serializer._3._0._0

class PESDKFileOverlaySprite : PESDKFileSprite("overlay") {
    var options: PESDKFileOverlaySpriteOptions? = null
}
