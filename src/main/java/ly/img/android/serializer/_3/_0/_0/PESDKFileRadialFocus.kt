/*
 * Radial disc focus, read back by PESDKFileFocusOptions through type "radial".
 */
package ly.img.android.serializer._3._0._0

class PESDKFileRadialFocus : PESDKFileFocusOptions("radial") {
    var options = PESDKFileRadialFocusOptions()
}
