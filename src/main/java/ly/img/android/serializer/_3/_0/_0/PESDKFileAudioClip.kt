package ly.img.android.serializer._3._0._0

import ly.img.android.serializer._3.type.Required

/** One clip; the editor reads only clips of type "audioOverlay". */
class PESDKFileAudioClip {
    @Required
    var type: String = "audioOverlay"
    var options = PESDKFileAudioClipOptions()
}
