/*
 * Whole-image blur, read back by PESDKFileFocusOptions through type "gaussian".
 */
package ly.img.android.serializer._3._0._0

class PESDKFileGaussianFocus : PESDKFileFocusOptions("gaussian") {
    var options = PESDKFileGaussianFocusOptions()
}
