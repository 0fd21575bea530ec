package ly.img.android.serializer._3._0._0

/** One brush stroke: its crop-relative points and the brush it was drawn with. */
class PESDKFilePath {
    var points: Array<PESDKFileVector> = arrayOf()
    var brush = PESDKFileBrushFace()
}
