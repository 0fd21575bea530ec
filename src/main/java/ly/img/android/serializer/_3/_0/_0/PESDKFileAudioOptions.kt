package ly.img.android.serializer._3._0._0

import ly.img.android.serializer._3.type.NumberRange

/** The audio clips, and the balance between the video's sound (-1) and the clips (1). */
class PESDKFileAudioOptions {
    var clips: Array<PESDKFileAudioClip> = arrayOf()

    @set:NumberRange(from = -1.0, to = 1.0)
    var volumeBalance: Float = 0f
}
