/*
 * AudioSource describes an audio input as a raw resource, an asset Uri, a general Uri or nothing,
 * and opens Android's MediaMetadataRetriever or MediaExtractor on it. Both opening methods first
 * pass the Uri through waitForAccessPermission, then record whether the container could be opened
 * in validContainer, and createMediaExtractor also records whether an audio track was found in
 * hasAudioTrack. Metadata and FormatInfo are loaded lazily by the private extension functions at
 * the end of the file, which open and release their own retriever or extractor. Parceling writes
 * the type, resource id, Uri, headers and any loaded FormatInfo, and the parcel constructor reads
 * them back in the same order. FormatInfo turns a track's MediaFormat into plain values, filling
 * gaps with defaults.
 */
package ly.img.android.pesdk.backend.decoder

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioFormat
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.io.File
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import ly.img.android.IMGLY
import ly.img.android.pesdk.kotlin_extension.get
import ly.img.android.pesdk.kotlin_extension.readLazy
import ly.img.android.pesdk.kotlin_extension.set
import ly.img.android.pesdk.kotlin_extension.useCompat
import ly.img.android.pesdk.kotlin_extension.writeLazy
import ly.img.android.pesdk.utils.LazyInit
import ly.img.android.pesdk.utils.convert
import ly.img.android.pesdk.utils.getAssetResourceFileDescriptor
import ly.img.android.pesdk.utils.hasExternalSchema
import ly.img.android.pesdk.utils.isAssetResource
import ly.img.android.pesdk.utils.lazyInit
import ly.img.android.pesdk.utils.restoreWithReadPermission
import ly.img.android.pesdk.utils.saveReadPermission
import ly.img.android.pesdk.utils.waitForAccessPermission

/**
 * Audio source description
 */
open class AudioSource : Parcelable {
  /**
   * A resource id of 0 marks the source as NONE instead of RESOURCE.
   */
  private constructor(resourceId: Int) {
    sourceType = if (resourceId == 0) {
      SOURCE_TYPE.NONE
    } else {
      SOURCE_TYPE.RESOURCE
    }
    this.resourceId = resourceId
  }

  /**
   * Asset Uris become ASSET and all others URI; the headers are copied into this instance's own
   * map only when a map is given.
   */
  private constructor(uri: Uri, additionalHeaders: Map<String, String>? = null) {
    sourceType = if (uri.isAssetResource) SOURCE_TYPE.ASSET else SOURCE_TYPE.URI
    this.uri = uri
    additionalHeaders?.also { headers.putAll(it) }
  }

  /**
   * The specifies type of the [AudioSource]
   */
  enum class SOURCE_TYPE {
    /**
     * Android raw resource. For example [R.raw.audioSource.mp3]
     */
    RESOURCE,

    /**
     * Android asset resource. A [Uri] with schema `asset:///`
     */
    ASSET,

    /**
     * General [Uri]
     */
    URI,

    /**
     * Invalid or empty [AudioSource]
     */
    NONE,
  }

  internal lateinit var sourceType: SOURCE_TYPE
  internal var resourceId: Int = 0
  internal var uri: Uri? = null

  /**
   * These headers are used only for URI sources when the retriever or extractor opens the Uri, and
   * they are written to the parcel.
   */
  private val headers = mutableMapOf<String, String>()

  /**
   * Computed by loadMetadata on the first fetchMetadata call; it is not parceled, so it is loaded
   * again after unparceling.
   */
  private val metadata: LazyInit<AudioSource.Metadata?> = this::loadMetadata.lazyInit()
  /**
   * Besides lazy loading, this is set directly by createMediaExtractor when it finds an audio
   * track, and it is restored from the parcel.
   */
  private val audioFormatInfo: LazyInit<FormatInfo?> = this::loadAudioFormatInfo.lazyInit()
  /**
   * Null until one of the create methods has run; true once a data source was set without an
   * exception, false after an exception.
   */
  private var validContainer: Boolean? = null
  /**
   * Null means unknown; createMediaExtractor sets it to true or false once it has scanned the
   * tracks.
   */
  private var hasAudioTrack: Boolean? = null

  /**
   * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
   * mirrored in the other.
   */
  protected constructor(parcel: Parcel) {
    // The enum is stored by ordinal, so reordering SOURCE_TYPE would make older parcels decode to
    // the wrong type.
    sourceType = SOURCE_TYPE.values()[parcel.readInt()]
    resourceId = parcel.readInt()
    uri = parcel.readParcelable<Uri?>(Uri::class.java.classLoader!!).restoreWithReadPermission

    val size = parcel.readInt()
    if (size > 0) {
      for (index in 0 until size) {
        headers[parcel.readString()!!] = parcel.readString()!!
      }
    }

    parcel.readLazy(audioFormatInfo, FormatInfo::class.java.classLoader!!)
  }

  /**
   * Create a [MediaMetadataRetriever] for this source.
   *
   * **Note:** Can throw same exception like [MediaMetadataRetriever]!
   */
  fun createMetadataRetriever(): MediaMetadataRetriever {
    val mediaMetadataRetriever = MediaMetadataRetriever()
    // The Uri returned after waiting for access permission is stored back into the field before
    // any source type is opened.
    uri = uri?.waitForAccessPermission
    try {
      when (sourceType) {
        SOURCE_TYPE.RESOURCE -> {
          val afd = resources.openRawResourceFd(resourceId)
          // use closes the descriptor once setDataSource has returned.
          afd.use { mediaMetadataRetriever.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length) }
        }
        SOURCE_TYPE.ASSET -> {
          uri?.let {
            it.getAssetResourceFileDescriptor()?.use {
              mediaMetadataRetriever.setDataSource(it.fileDescriptor, it.startOffset, it.length)
            }
          }
        }
        SOURCE_TYPE.URI -> {
          // A null Uri or one with an external schema is passed as a string together with the
          // headers; any other Uri is opened through the application context.
          if (uri == null || uri!!.hasExternalSchema) {
            mediaMetadataRetriever.setDataSource(uri?.toString(), headers)
          } else {
            mediaMetadataRetriever.setDataSource(IMGLY.appContext, uri!!)
          }
        }
        SOURCE_TYPE.NONE -> {
          // <-- empty
        }
      }
      validContainer = true
    } catch (e: Exception) {
      validContainer = false
      mediaMetadataRetriever.release()
      throw e
    }
    return mediaMetadataRetriever
  }

  /**
   * Create a [MediaExtractor] for this source.
   *
   * **Note:** Can throw same exception like [MediaExtractor.setDataSource]!
   */
  fun createMediaExtractor(): MediaExtractor? {
    uri = uri?.waitForAccessPermission
    // A source already known to lack an audio track returns null without opening anything; NONE
    // skips this check and reaches the throw below.
    if (hasAudioTrack == false && sourceType != SOURCE_TYPE.NONE) {
      return null
    }

    val mediaExtractor = MediaExtractor()
    // This local shadows the field, which is written only after the scan has finished.
    var hasAudioTrack = false
    try {
      when (sourceType) {
        SOURCE_TYPE.RESOURCE -> {
          val afd = resources.openRawResourceFd(resourceId)
          afd.use { mediaExtractor.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length) }
        }
        SOURCE_TYPE.ASSET -> {
          uri?.let {
            it.getAssetResourceFileDescriptor()?.use {
              mediaExtractor.setDataSource(it.fileDescriptor, it.startOffset, it.length)
            }
          }
        }
        SOURCE_TYPE.URI -> {
          // Uri.EMPTY gets no data source, and the track scan below is skipped for it as well.
          if (uri != Uri.EMPTY) {
            mediaExtractor.setDataSource(IMGLY.appContext, uri!!, headers)
          }
        }
        SOURCE_TYPE.NONE -> {
          // The exception is caught below, which sets validContainer to false, releases the
          // extractor and rethrows it.
          throw RuntimeException("Invalid SOURCE_TYPE. Should not happen")
        }
      }

      if (uri != Uri.EMPTY) {
        val count = mediaExtractor.trackCount
        if (count > 0) {
          for (index in 0 until count) {
            val audioFormat = mediaExtractor.getTrackFormat(index)
            val mimeType = audioFormat.getString(MediaFormat.KEY_MIME)
            // Only the first track whose MIME type starts with "audio/" is selected; for a file
            // with video at track 0 and audio at track 1, track 1 is selected and its FormatInfo
            // has trackIndex 1.
            if (mimeType?.startsWith("audio/") == true) {
              mediaExtractor.selectTrack(index)
              // Filling the lazy value here lets fetchFormatInfo skip opening a second extractor.
              audioFormatInfo.value = parseFormatInfo(audioFormat, index)
              hasAudioTrack = true
              break
            }
          }
        }
      }
      validContainer = true
    } catch (e: Exception) {
      validContainer = false
      mediaExtractor.release()
      throw e
    }

    // The caller owns the returned extractor and must release it; without an audio track the
    // extractor is released here and null is returned.
    return if (hasAudioTrack) {
      this.hasAudioTrack = true
      mediaExtractor
    } else {
      this.hasAudioTrack = false
      mediaExtractor.release()
      null
    }
  }

  fun isValidMediaFile(): Boolean {
    // Uses the cached flag when set; otherwise it opens an extractor, reads the flag that call
    // set, and releases it. Exceptions are swallowed by runCatching and give false.
    return validContainer ?: runCatching { createMediaExtractor() }.getOrNull()?.let { extractor ->
      try {
        validContainer
      } finally {
        extractor.release()
      }
    } ?: false
  }

  fun hasAudio(): Boolean {
    // Uses the cached flag when set; otherwise it opens an extractor and releases it at once.
    // Unlike isValidMediaFile, exceptions from createMediaExtractor reach the caller.
    return hasAudioTrack ?: createMediaExtractor()?.let { extractor ->
      try {
        hasAudioTrack
      } finally {
        extractor.release()
      }
    } ?: false
  }

  fun fetchMetadata(): AudioSource.Metadata? {
    return metadata.value
  }

  fun fetchFormatInfo(): FormatInfo? {
    return audioFormatInfo.value
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(sourceType.ordinal)
    parcel.writeInt(resourceId)
    // The Uri passes through saveReadPermission before writing, the counterpart of
    // restoreWithReadPermission in the parcel constructor.
    parcel.writeParcelable(uri.saveReadPermission, flags)
    parcel.writeInt(headers.size)
    headers.forEach {
      parcel.writeString(it.key)
      parcel.writeString(it.value)
    }

    // Paired with readLazy in the parcel constructor.
    parcel.writeLazy(audioFormatInfo, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  fun hasResourceId(): Boolean {
    return sourceType == SOURCE_TYPE.RESOURCE
  }

  /**
   * Only resourceId and uri are compared, so two sources with the same Uri but different headers
   * are equal; hashCode uses the same two fields.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AudioSource) return false

    if (resourceId != other.resourceId) return false
    if (uri != other.uri) return false

    return true
  }

  override fun hashCode(): Int {
    var result = resourceId
    // For a null uri, Kotlin's nullable hashCode contributes 0.
    result = 31 * result + uri.hashCode()
    return result
  }

  data class Metadata(
    val artist: String?,
    val cover: Bitmap?,
    val title: String) {
    /**
     * Reads artist, cover bitmap and title in that order, and the title must be non-null.
     */
    constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readParcelable<Bitmap>(Bitmap::class.java.classLoader!!),
      parcel.readString()!!)
  }

  /**
   * Container for audio source information's.<br/>
   *
   * **Note:** Some of the properties may not be filled if they are not available.
   *
   * @property bitRate
   * @property mimeType
   * @property sampleRate
   * @property bufferSize
   * @property trackIndex
   * @property channelMode
   * @property channelCount
   * @property durationInMicroseconds
   * @property native Native format representation of this container.
   */
  class FormatInfo(
    val bitRate: Int,
    val mimeType: String,
    val sampleRate: Int,
    val bufferSize: Int,
    val trackIndex: Int,
    channelMode: Int?,
    val channelCount: Int,
    val durationInMicroseconds: Long,
    nativeFormat: MediaFormat?) : Parcelable {
    val channelMode: Int
    val durationInSeconds: Int
    val durationInNanoseconds: Long
    val native: MediaFormat

    /**
     * An explicit channel mask wins; otherwise the count is mapped, so 3 channels gives stereo
     * plus front center, and counts outside 1 to 8 give CHANNEL_OUT_DEFAULT.
     */
    init {
      this.channelMode = channelMode
          ?: when (channelCount) {
            1 -> AudioFormat.CHANNEL_OUT_MONO
            2 -> AudioFormat.CHANNEL_OUT_STEREO
            3 -> AudioFormat.CHANNEL_OUT_STEREO or AudioFormat.CHANNEL_OUT_FRONT_CENTER
            4 -> AudioFormat.CHANNEL_OUT_QUAD
            5 -> AudioFormat.CHANNEL_OUT_QUAD or AudioFormat.CHANNEL_OUT_FRONT_CENTER
            6 -> AudioFormat.CHANNEL_OUT_5POINT1
            7 -> AudioFormat.CHANNEL_OUT_5POINT1 or AudioFormat.CHANNEL_OUT_BACK_CENTER
            8 -> CHANNEL_OUT_7POINT1_SURROUND
            else -> AudioFormat.CHANNEL_OUT_DEFAULT
          }
      // The duration is converted from microseconds to seconds and then narrowed to Int.
      durationInSeconds = durationInMicroseconds.convert(
        TimeUnit.MICROSECONDS, TimeUnit.SECONDS).toInt()

      durationInNanoseconds = durationInMicroseconds.convert(
        TimeUnit.MICROSECONDS, TimeUnit.NANOSECONDS)
      // With no native format, as on the parcel path, one is rebuilt from the fields.
      // KEY_MAX_INPUT_SIZE gets bufferSize / 2, undoing the doubling in parseFormatInfo: a max
      // input of 32768 gives bufferSize 65536, which becomes 32768 again.
      native = nativeFormat ?: MediaFormat
          .createAudioFormat(mimeType, sampleRate, channelCount)
          .apply {
            set(MediaFormat.KEY_DURATION, durationInMicroseconds)
            set(MediaFormat.KEY_BIT_RATE, bitRate)
            set(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize / 2)
            set("channel-mask", this@FormatInfo.channelMode)
          }
    }

    /**
     * Reads in writeToParcel order. The stored channelMode is the resolved mask, so no count
     * mapping happens, and a null native format makes init rebuild it.
     */
    constructor(parcel: Parcel) : this(
      parcel.readInt(),
      parcel.readString()!!,
      parcel.readInt(),
      parcel.readInt(),
      parcel.readInt(),
      parcel.readInt(),
      parcel.readInt(),
      parcel.readLong(),
      null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeInt(bitRate)
      parcel.writeString(mimeType)
      parcel.writeInt(sampleRate)
      parcel.writeInt(bufferSize)
      parcel.writeInt(trackIndex)
      parcel.writeInt(channelMode)
      parcel.writeInt(channelCount)
      parcel.writeLong(durationInMicroseconds)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object {
      @JvmField
      val CREATOR = object : Parcelable.Creator<FormatInfo> {
        override fun createFromParcel(parcel: Parcel): FormatInfo {
          return FormatInfo(parcel)
        }

        override fun newArray(size: Int): Array<FormatInfo?> {
          return arrayOfNulls(size)
        }
      }
    }
  }

  companion object {
    @JvmField
    val PCM_BYTE_ORDER: ByteOrder = ByteOrder.LITTLE_ENDIAN

    /**
     * Raw mask bits for the side speakers, combined with AudioFormat bits below; the 7.1 mask is
     * the one used for 8 channels.
     */
    private const val CHANNEL_OUT_SIDE_LEFT = 0x800
    private const val CHANNEL_OUT_SIDE_RIGHT = 0x1000
    private const val CHANNEL_OUT_5POINT1_SIDE =
        AudioFormat.CHANNEL_OUT_FRONT_LEFT or AudioFormat.CHANNEL_OUT_FRONT_RIGHT or
            AudioFormat.CHANNEL_OUT_FRONT_CENTER or AudioFormat.CHANNEL_OUT_LOW_FREQUENCY or
            CHANNEL_OUT_SIDE_LEFT or CHANNEL_OUT_SIDE_RIGHT
    private const val CHANNEL_OUT_7POINT1_SURROUND =
        AudioFormat.CHANNEL_OUT_FRONT_LEFT or AudioFormat.CHANNEL_OUT_FRONT_RIGHT or
            AudioFormat.CHANNEL_OUT_FRONT_CENTER or AudioFormat.CHANNEL_OUT_LOW_FREQUENCY or
            AudioFormat.CHANNEL_OUT_BACK_LEFT or AudioFormat.CHANNEL_OUT_BACK_RIGHT or
            CHANNEL_OUT_SIDE_LEFT or CHANNEL_OUT_SIDE_RIGHT

    /**
     * Bit-rate key consulted when KEY_BIT_RATE is absent.
     */
    private const val KEY_MAX_BITRATE = "max-bitrate"
    /**
     * Read from IMGLY.appResource on every access rather than stored.
     */
    private val resources: Resources
      get() = IMGLY.appResource

    @Suppress("MemberVisibilityCanBePrivate")
    @JvmField
    val CREATOR = object : Parcelable.Creator<AudioSource> {

      override fun createFromParcel(parcel: Parcel): AudioSource {
        return AudioSource(parcel)
      }

      override fun newArray(size: Int): Array<AudioSource?> {
        return arrayOfNulls(size)
      }
    }

    /**
     * Creates a AudioSource instance direct from a resource ID. For example
     * `R.raw.audioSource.mp3`
     *
     * @param resourceId the raw resource id. For example `R.raw.audioSource.mp3`
     * @return A AudioSource with a given resource
     */
    @JvmStatic
    fun create(resourceId: Int): AudioSource {
      // Passing 0 yields a NONE source.
      return AudioSource(resourceId)
    }

    /**
     * Creates an AudioSource instance from a [Uri].<br></br>
     * **Note:** that the Uri path does not have to be external. It can be internal.
     *
     * @param uri the [Uri] of the audio source.
     * @param headers (optional) A list of custom header that will add to a external [Uri] request
     * @return An AudioSource with a given [Uri]
     */
    @JvmStatic
    @JvmOverloads
    fun create(uri: Uri, headers: Map<String, String>? = null): AudioSource {
      return AudioSource(uri, headers)
    }

    /**
     * Creates an AudioSource instance from a [File].
     *
     * @param file the [File] of the audio source.
     * @return An AudioSource with a given [File].
     */
    @JvmStatic
    fun create(file: File): AudioSource {
      // Uri.fromFile gives a file Uri, which the Uri constructor classifies as URI unless it
      // counts as an asset resource.
      return AudioSource(Uri.fromFile(file))
    }

    /**
     * Creates an AudioSource instance from a [VideoSource].
     * This might be usefull if you have only video.
     *
     * @param videoSource the [VideoSource] to take the audio from.
     * @return A AudioSource with the audio of the video.
     */
    @JvmStatic
    fun create(videoSource: VideoSource): AudioSource {
      // Takes the video's resource id when it has one; otherwise its uri, which must be non-null
      // or the !! throws.
      return if (videoSource.hasResourceId()) {
        AudioSource(videoSource.resourceId)
      } else {
        AudioSource(videoSource.uri!!)
      }
    }

    /**
     * Unlike createMediaExtractor, this only parses the first audio track's format and selects
     * nothing; it returns null when there is no audio track.
     */
    fun readFormatInfoFromHeader(extractor: MediaExtractor): FormatInfo? {
      val count = extractor.trackCount
      if (count > 0) {
        for (index in 0 until count) {
          val audioFormat = extractor.getTrackFormat(index)
          val mimeType = audioFormat.getString(MediaFormat.KEY_MIME)
          if (mimeType?.startsWith("audio/") == true) {
            return parseFormatInfo(audioFormat, index)
          }
        }
      }
      return null
    }

    fun parseFormatInfo(audioFormat: MediaFormat, trackIndex: Int): FormatInfo {
      // The bit rate falls back from KEY_BIT_RATE to "max-bitrate" and then to 128000.
      val bitRate = when {
        audioFormat.containsKey(MediaFormat.KEY_BIT_RATE) ->
          audioFormat.getInteger(MediaFormat.KEY_BIT_RATE)
        audioFormat.containsKey(KEY_MAX_BITRATE) ->
          audioFormat.getInteger(KEY_MAX_BITRATE)
        else -> 128000
      }
      // Each get supplies the shown default when the key is missing: "UNKNOWN", 44100 Hz, a max
      // input of 32768, 1 channel and a duration of 0.
      val mimeType = audioFormat.get(MediaFormat.KEY_MIME, "UNKNOWN")
      val sampleRate = audioFormat.get(MediaFormat.KEY_SAMPLE_RATE, 44100)
      // twice the maximum input size of the track
      val bufferSize = audioFormat.get(MediaFormat.KEY_MAX_INPUT_SIZE, 32768) * 2
      // Null when the key is absent, so FormatInfo derives the mask from channelCount.
      val channels = when {
        audioFormat.containsKey("channel-mask") ->
          audioFormat.getInteger("channel-mask")
        else -> null
      }
      val channelCount = audioFormat.get(MediaFormat.KEY_CHANNEL_COUNT, 1)
      val durationUs = audioFormat.get(MediaFormat.KEY_DURATION, 0L)

      // Passing the extractor's own MediaFormat as native means no format is rebuilt on this path.
      return FormatInfo(bitRate, mimeType, sampleRate, bufferSize,
        trackIndex, channels, channelCount, durationUs, audioFormat)
    }
  }
}

/**
 * Opens a retriever and closes it through useCompat. The title falls back to the location when it
 * is null or empty, then to an empty string, and any exception makes the result null.
 */
@SuppressLint("MissingPermission", "Recycle")
private fun AudioSource.loadMetadata(): AudioSource.Metadata? = runCatching {
  createMetadataRetriever().run {
    useCompat {
      AudioSource.Metadata(
        extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST),
        getEmbeddedPicture()?.let {
          // A missing embedded picture leaves the cover null.
          BitmapFactory.decodeByteArray(it, 0, it.size)
        },
        extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE).let {
          if (!it.isNullOrEmpty()) it
          else extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION)
        } ?: "")
    }
  }
}
    .getOrNull()

/**
 * Opens an extractor, reads the first audio track's format and releases it in finally; exceptions
 * and sources without audio give null.
 */
private fun AudioSource.loadAudioFormatInfo(): AudioSource.FormatInfo? {
  return runCatching {
    createMediaExtractor()?.let { extractor ->
      try {
        AudioSource.readFormatInfoFromHeader(extractor)
      } finally {
        extractor.release()
      }
    }
  }
      .getOrNull()
}
