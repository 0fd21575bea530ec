package ly.img.android.pesdk.backend.encoder.video

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.util.Log

import java.io.File
import java.nio.ByteBuffer

import ly.img.android.IMGLY
import ly.img.android.pesdk.backend.encoder.Encoder
import ly.img.android.pesdk.backend.exif.IOUtils
import ly.img.android.pesdk.utils.StorageUtils

/**
 * Writes one container for all registered encoders; the muxer only starts once every encoder has
 * added its track.
 */
class NativeMediaMuxer(private val outputUri: Uri, containerFormat: Int = MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4) {
  private val muxer: MediaMuxer
  private val encoders = mutableListOf<CodecEncoder>()
  @Volatile
  var muxerStarted: Boolean = false
    private set

  private var trackCount = 0
  private var tempFile: File? = null
  private var fileDescriptor: ParcelFileDescriptor? = null

  init {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Writing through a file descriptor needs API 26; below that the muxer only takes a path.
      // The descriptor stays open until release, as the muxer writes through it.
      val fileDescriptor = Encoder.getFileDescriptor(outputUri)!!.also { this.fileDescriptor = it }
      muxer = MediaMuxer(fileDescriptor.fileDescriptor, containerFormat)
    } else {
      val filePath: String? = StorageUtils.determineFilePath(IMGLY.appContext, outputUri)
      if (filePath == null) {
        Log.e("MediaMuxer",
          "No write permission. The copy mode is active now and export needs more time.")
        // If the uri has no writable path, output goes to a temp file and release() copies it to
        // the uri afterwards.
        this.tempFile = File.createTempFile("video_", null)
        muxer = MediaMuxer(tempFile!!.path, containerFormat)
      } else {
        val outputFile = File(filePath)
        // Remove old file before writing to it
        outputFile.delete()
        muxer = MediaMuxer(filePath, containerFormat)
      }
    }
  }

  fun addEncoder(encoder: CodecEncoder) {
    encoders.add(encoder)
  }

  fun setOrientationHint(rotation: Int) {
    muxer.setOrientationHint(rotation)
  }

  @Throws(IllegalStateException::class)
  fun addTrack(mediaFormat: MediaFormat): Int {
    try {
      val track = muxer.addTrack(mediaFormat)

      // Every encoder must be added through addEncoder before the first addTrack; with two
      // encoders the muxer starts on the second call only.
      if (++trackCount == encoders.size) {
        // Finally start muxer
        muxer.start()
        muxerStarted = true
      }
      return track
    } catch (e: IllegalStateException) {
      // The original exception and its message are dropped here, so callers only see a bare
      // IllegalStateException.
      throw IllegalStateException()
    }
  }

  @Throws(IllegalStateException::class)
  fun writeSampleData(trackIndex: Int, byteBuf: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
    try {
      muxer.writeSampleData(trackIndex, byteBuf, bufferInfo)
    } catch (e: Exception) {
      e.printStackTrace()
      throw IllegalStateException()
    }
  }

  @Throws(IllegalStateException::class)
  fun release() {
    try {
      // stop() must come before release() so the container is finalised before the temp file is
      // copied.
      try {
        muxer.stop()
      } finally {
        muxer.release()
        fileDescriptor?.close()
      }
      // No temp file means the muxer already wrote straight to the target, so nothing is left to
      // copy.
      val tempFile = tempFile ?: return
      // Copy the temporary output to the target uri
      Encoder.createOutputStream(outputUri)!!.use { outputStream ->
        tempFile.inputStream().use { input ->
          IOUtils.copy(input, outputStream)
        }
      }
      tempFile.delete()
    } catch (e: Exception) {
      // A failed stop or copy is passed on, so the export is not taken as done; the temp file
      // goes.
      tempFile?.delete()
      throw IllegalStateException(e)
    }
  }

}
