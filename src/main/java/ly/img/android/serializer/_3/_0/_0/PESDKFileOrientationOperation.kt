package ly.img.android.serializer._3._0._0

/** The turn in steps of 90 degrees and the flips of the whole image. */
class PESDKFileOrientationOperation : PESDKFileOperation("orientation") {
    var options = PESDKFileOrientationOptions()
}
