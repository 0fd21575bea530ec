package ly.img.android.serializer._3._0._0

/** The layers (text, stickers, brush, frame, overlay) from bottom to top. */
class PESDKFileSpriteOperation : PESDKFileOperation("sprite") {
    var options = PESDKFileSpriteOptions()
}
