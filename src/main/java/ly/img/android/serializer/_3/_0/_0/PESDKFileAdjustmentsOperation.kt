/*
 * Carries the colour adjustments in the file as operation type "adjustments".
 */
package ly.img.android.serializer._3._0._0

class PESDKFileAdjustmentsOperation : PESDKFileOperation("adjustments") {
    var options = PESDKFileAdjustmentsOptions()
}
