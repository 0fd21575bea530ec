package ly.img.android.serializer._3._0._0

/** The brush strokes in the order they were drawn. */
class PESDKFileBrushOptions {
    var paths: Array<PESDKFilePath> = arrayOf()
}
