package ly.img.android.serializer._3._0._0

/**
 * The crop: its corners [start] (left, top) and [end] (right, bottom) relative to the image, its
 * rotation in radians, and the crop aspect by identifier or by fixed [dimensions].
 */
class PESDKFileTransformOptions {
    var start = PESDKFileVector(0.0, 0.0)
    var end = PESDKFileVector(1.0, 1.0)
    var rotation: Double? = null
    var identifier: String? = null
    var dimensions: PESDKFileDimensions? = null
}
