/*
 * Mirrored band focus, read back by PESDKFileFocusOptions through type "mirrored".
 */
package ly.img.android.serializer._3._0._0

class PESDKFileMirroredFocus : PESDKFileFocusOptions("mirrored") {
    var options = PESDKFileMirroredFocusOptions()
}
