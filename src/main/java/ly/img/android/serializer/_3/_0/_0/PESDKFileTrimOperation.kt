/*
 * Carries the trim options as operation type "trim".
 */
package ly.img.android.serializer._3._0._0

class PESDKFileTrimOperation : PESDKFileOperation("trim") {
    var options = PESDKFileTrimOptions()
}
