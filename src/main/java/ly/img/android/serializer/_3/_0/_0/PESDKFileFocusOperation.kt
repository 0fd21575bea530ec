package ly.img.android.serializer._3._0._0

/** The focus (selective blur); its options tell which kind. */
class PESDKFileFocusOperation : PESDKFileOperation("focus") {
    var options: PESDKFileFocusOptions = PESDKFileGaussianFocus()
}
