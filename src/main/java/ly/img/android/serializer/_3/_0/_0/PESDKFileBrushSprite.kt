/*
 * Brush-stroke layer of sprite type "brush"; its options may be null.
 */
package ly.img.android.serializer._3._0._0

class PESDKFileBrushSprite : PESDKFileSprite("brush") {
    var options: PESDKFileBrushOptions? = null
}
