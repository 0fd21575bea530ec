/*
 * Carries the audio clips and volume balance as operation type "audio".
 */
package ly.img.android.serializer._3._0._0

class PESDKFileAudioOperation : PESDKFileOperation("audio") {
    var options = PESDKFileAudioOptions()
}
