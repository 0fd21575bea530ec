package ly.img.android.serializer._3._0._0

/** Start and end of the trimmed video in nanoseconds; a missing one is not trimmed. */
class PESDKFileTrimOptions {
    var startTime: Double? = null
    var endTime: Double? = null
}
