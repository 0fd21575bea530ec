/*
 * Carries the filter choice and intensity as operation type "filter".
 */
package ly.img.android.serializer._3._0._0

class PESDKFileFilterOperation : PESDKFileOperation("filter") {
    var options = PESDKFileFilterOptions()
}
