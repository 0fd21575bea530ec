/*
 * Carries the crop as operation type "transform".
 */
package ly.img.android.serializer._3._0._0

/** The crop. */
class PESDKFileTransformOperation : PESDKFileOperation("transform") {
    var options = PESDKFileTransformOptions()
}
