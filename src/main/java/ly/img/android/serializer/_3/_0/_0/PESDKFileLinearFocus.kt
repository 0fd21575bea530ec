/*
 * Linear band focus, read back by PESDKFileFocusOptions through type "linear".
 */
package ly.img.android.serializer._3._0._0

class PESDKFileLinearFocus : PESDKFileFocusOptions("linear") {
    var options = PESDKFileLinearFocusOptions()
}
