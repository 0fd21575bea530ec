/*
 * Text design layer of sprite type "textDesign"; its options may be null.
 */
package ly.img.android.serializer._3._0._0

class PESDKFileTextDesignSprite : PESDKFileSprite("textDesign") {
    var options: PESDKFileTextDesignSpriteOptions? = null
}
