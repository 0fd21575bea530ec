/*
 * Decodes thumbnail bitmaps from video sources on one background HandlerThread, using a shared GL
 * video capture. Callers queue FrameRequests through requestThumbnail, which groups them into one
 * time-sorted TreeMap per source and posts a message. processRequests then works through the first
 * source's map: it picks the frame at or after the decoder's current presentation time, decodes it
 * via GlVideoCapture, stores the result and fires the callback outside the lock. requestLock
 * guards the queue, while releaseLock and captureCacheLock guard the GL state and the cached
 * capture. Instances come from a shared singleton through acquire and are handed back with
 * release.
 */
package ly.img.android.pesdk.backend.decoder.video

import android.graphics.Bitmap
import android.opengl.GLES20
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import java.io.Closeable
import java.util.LinkedList
import java.util.TreeMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.roundToInt
import ly.img.android.opengl.GlRawTextureData
import ly.img.android.opengl.canvas.GlObject
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlVideoTexture
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.chunk.Releasable
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.BitmapFactoryUtils
import ly.img.android.pesdk.utils.ConditionalCache
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * A Thumbnail generator which can generate multiple thumbnails in a one gl context from one source.
 */
class VideoThumbnailGenerator private constructor() : Releasable {

  /**
   * A identifier class that can identify a thumbnail request if used in a [TreeMap]
   */
  class FrameRequest internal constructor(
    val videoSource: VideoSource,
    val timeInNanoseconds: Long,
    private val ownWidth: Int,
    private val ownHeight: Int,

    internal var callback: ((FrameRequest) -> Unit)?,

    internal var pairRequest: FrameRequest? = null,
    var payload: Long = 0
  ) : Closeable {
    /**
     * Set by close or by the canceled setter; the public canceled getter combines it with any
     * paired request.
     */
    private var selfCanceled: Boolean = false
    var result: Bitmap = BitmapFactoryUtils.NOTHING_BITMAP
      set(value) {
        field = value
        // Passes the value on to the request this one replaced in the queue, so both callers get
        // the same decoded frame.
        pairRequest?.result = value
      }

    var canceled: Boolean
      set(value) {
        selfCanceled = value
      }
      get() = pairRequest?.run {
        // With a pair, the shared decode counts as canceled only when both this request and its
        // pair are canceled.
        canceled && this@FrameRequest.selfCanceled
      } ?: selfCanceled

    val width: Int
      get() = pairRequest?.run {
        val canceled = this@FrameRequest.canceled
        // While this request is active, the decode uses the larger of the two sizes so one bitmap
        // serves both; for example, own 256 and pair 512 gives 512. When this request is canceled,
        // only the pair's size counts.
        width.let { if (canceled) it else maxOf(it, this@FrameRequest.ownWidth) }
      } ?: ownWidth

    val height: Int
      get() = pairRequest?.run {
        val canceled = this@FrameRequest.canceled
        height.let { if (canceled) it else maxOf(it, this@FrameRequest.ownHeight) }
      } ?: ownHeight

    /**
     * Fires the paired request first, then this one unless it is canceled; the callback is cleared
     * after it runs.
     */
    internal fun triggerCallback() {
      pairRequest?.triggerCallback()
      if (!canceled) {
        callback!!.invoke(this)
        this.callback = null
      }
    }

    /**
     * Identity is source plus time only; size, callback and payload are ignored, which matches the
     * one-entry-per-time key in each source's TreeMap.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false

      other as FrameRequest

      if (videoSource != other.videoSource) return false
      if (timeInNanoseconds != other.timeInNanoseconds) return false

      return true
    }

    override fun hashCode(): Int {
      var result = videoSource.hashCode()
      result = 31 * result + timeInNanoseconds.hashCode()
      return result
    }

    /**
     * Cancels lazily: the request stays queued, and processRequests skips it without decoding when
     * it gets there.
     */
    override fun close() {
      this.canceled = true
    }
  }

  private inner class GlVideoCapture internal constructor() : GlObject() {
    /**
     * Last source set through ensureSource; getThumbnail compares against it after capturing to
     * detect a source switch in between.
     */
    private var currentVideoSource: VideoSource? = null

    /**
     * Cleared in onRelease; every GL-touching method checks it under releaseLock and does nothing
     * once it is false.
     */
    var isNotReleased = true

    private val releaseLock = ReentrantLock(true)
    private val bufferCache = ConditionalCache<GlRawTextureData>()
    private val videoTexture = GlVideoTexture().apply {
      setBehave(GLES20.GL_LINEAR)
    }
    private val copyTexture = GlFrameBufferTexture().apply {
      setBehave(GLES20.GL_LINEAR)
    }
    val presentationTimeInNano: Long
      get() = videoTexture.surfacePresentationTimeInNano

    /**
     * Makes sure that the desired VideoSource is selected and used.
     *
     * @param source the video source you desire
     */
    fun ensureSource(source: VideoSource) {
      releaseLock.withLock {
        if (isNotReleased) {
          currentVideoSource = source
          videoTexture.setSource(source)
        }
      }
    }

    fun waitForNextFame(timeInNano: Long) {
      releaseLock.withLock {
        if (isNotReleased) videoTexture.waitForNextFame(timeInNano)
      }
    }

    /**
     * Captures a Bitmap from any render buffer that will be bind while executing this method.
     * It might not deliver the correct frame, if the correct frame is not waited for.
     *
     * @param width requested width of frame.
     * @param height requested height of frame.
     * @return a new or recycled Bitmap, scaled down if the frame is larger than the requested size.
     */
    fun getBitmap(width: Int, height: Int): Bitmap? = ThreadUtils.glRender.syncWithGlContext {
      releaseLock.withLock {
        if (isNotReleased) {
          val textureSize = intArrayOf(
            videoTexture.width, videoTexture.height
          )
          // Only downscales; a frame smaller than the request keeps its size.
          if (textureSize[0] > width || textureSize[1] > height) {
            // Fits the side with the smaller ratio to the request and keeps the aspect ratio. For
            // example, 1920x1080 into 512x512: 3.75 is not <= 2.11, so height becomes 512 and
            // width becomes 1920*512/1080.0 = 910.2, rounded to 910.
            if (textureSize[0] / width.butMin(1f) <= textureSize[1] / height.butMin(1f)) {
              val min = width
              val fromMin = textureSize[0]
              textureSize[0] = min
              textureSize[1] = (textureSize[1] * textureSize[0] / fromMin.toDouble()).roundToInt()
            } else {
              val min = height
              val fromMin = textureSize[1]
              textureSize[1] = min
              textureSize[0] = (textureSize[0] * textureSize[1] / fromMin.toDouble()).roundToInt()
            }
          }

          // Renders the video texture into the framebuffer at the target size, then reads the
          // pixels back through the reusable buffer cache.
          copyTexture.copyFrom(videoTexture, textureSize[0], textureSize[1])
          copyTexture.copyToRawTextureData(bufferCache).loadIntoBitmap()
        } else {
          null
        }
      }
    }

    /**
     * Decodes the requested frame and return it as a bitmap.
     *
     * @param source the video source you want to decode from.
     * @param timeInNano the time in nano seconds to receive the frame from.
     */
    fun getThumbnail(source: VideoSource, timeInNano: Long, width: Int, height: Int): Bitmap? {
      // The order matters: select the source, wait for the frame at the given time, then read it
      // back.
      ensureSource(source)
      waitForNextFame(timeInNano)
      var bitmap = getBitmap(width, height)

      // check if the correct frame is already used, if not try again
      if (source != currentVideoSource) {
        bitmap = try {
          getThumbnail(source, timeInNano, width, height)
        } catch (ex: Exception) {
          null
        }
      }
      return bitmap
    }

    override fun onRelease() {
      releaseLock.withLock {
        isNotReleased = false
        // Dropping the cached capture makes the next getCaptureInstance build a fresh one; the
        // locks are taken in the order releaseLock, then captureCacheLock.
        captureCacheLock.withLock {
          captureReference.release()
        }
        videoTexture.releaseGlContext()
        copyTexture.releaseGlContext()
      }
    }
  }

  private val captureCacheLock = ReentrantLock()
  private var captureReference: ConditionalCache<GlVideoCapture> = ConditionalCache()
  private val requestLock = ReentrantLock(true)
  /**
   * Holds one TreeMap per video source, keyed by time, so each source's requests are decoded in
   * time order; processing always works on the first map.
   */
  private var requestsPerSource = LinkedList<TreeMap<Long, FrameRequest>>()

  private var frameProcessorThread: HandlerThread? = null
  private var frameProcessorHandler: Handler? = null

  init {
    frameProcessorThread = HandlerThread("video decoder").apply { start() }
    // All decoding runs on this thread's looper through processRequests.
    frameProcessorHandler = Handler(frameProcessorThread!!.looper, this::processRequests)
  }

  private fun processRequests(message: Message): Boolean {
    while (true) {
      // Returning false ends the pass once no source is queued; triggerProcessing posts a new
      // message for later requests.
      val nextSourceList = requestLock.withLock { requestsPerSource.firstOrNull() } ?: return false

      while (true) {
        val capture = getCaptureInstance() ?: return false
        val nextSourceEntry = requestLock.withLock {
          // Prefers the next request at or after the decoder's current time, so decoding mostly
          // moves forward, and wraps to the earliest request when none is later. If both lookups
          // are null the map is empty, and the outer loop moves on to the next source.
          nextSourceList.ceilingEntry(capture.presentationTimeInNano) ?: nextSourceList.firstEntry()
        } ?: break
        val nextFrameRequest = nextSourceEntry.value

        // Canceled requests are dropped without decoding.
        val result = if (nextFrameRequest.canceled) {
          BitmapFactoryUtils.NOTHING_BITMAP
        } else {
          capture.getThumbnail(
            nextFrameRequest.videoSource, nextFrameRequest.timeInNanoseconds,
            nextFrameRequest.width, nextFrameRequest.height
          ) ?: BitmapFactoryUtils.NOTHING_BITMAP
        }
        requestLock.withLock {
          nextFrameRequest.result = result
          // Removal is by time key under requestLock; an emptied map is taken off the list so the
          // outer loop advances.
          nextSourceList.remove(nextFrameRequest.timeInNanoseconds)
          if (nextSourceList.isEmpty()) {
            requestsPerSource.remove(nextSourceList)
          }
        }
        // The callback runs outside requestLock, so it can queue new requests without blocking.
        if (!nextFrameRequest.canceled) {
          nextFrameRequest.triggerCallback()
        }
      }
    }
  }

  private fun getCaptureInstance() = captureCacheLock.withLock {
    // The factory runs on the GL render thread because GlVideoCapture creates GL textures.
    captureReference[true] {
      ThreadUtils.glRender.syncWithGlContext {
        GlVideoCapture()
      }
    }
  }

  private fun triggerProcessing() {
    frameProcessorHandler?.apply {
      // Posts only if no pass is pending; a single pass drains the whole queue.
      if (!hasMessages(0))
        sendEmptyMessage(0)
    }
  }

  /**
   * Height defaults to width; the returned Closeable is the request itself, and closing it cancels
   * the request.
   */
  @JvmOverloads
  fun requestThumbnail(
    videoSource: VideoSource,
    timeInNanoseconds: Long,
    thumbnailWidth: Int = 512,
    thumbnailHeight: Int = thumbnailWidth,
    payload: Long = 0L,
    callback: (request: FrameRequest) -> Unit
  ): Closeable {
    return FrameRequest(
      videoSource, timeInNanoseconds, thumbnailWidth, thumbnailHeight,
      callback, null, payload
    )
      .also { requestThumbnail(it) }
  }

  fun requestThumbnail(request: FrameRequest) {
    requestLock.withLock {
      val sourceList = requestsPerSource.firstOrNull {
        it.firstEntry()?.value?.videoSource == request.videoSource
      } ?: TreeMap<Long, FrameRequest>().also {
        requestsPerSource.add(it)
      }
      // A request with the same source and time replaces the queued one. If the callback is the
      // same, the replaced request is marked not canceled. Otherwise it becomes the new request's
      // pair, sharing its result, having its callback fired and widening the decode size.
      sourceList.put(request.timeInNanoseconds, request)?.apply {
        if (callback == request.callback) {
          canceled = false
        } else {
          request.pairRequest = this
        }
      }
    }
    triggerProcessing()
  }

  override fun release() {
    // Hands this instance back to the singleton holder used by acquire.
    singletonReference.destroy()
  }

  companion object {
    /**
     * Acquires the shared instance of this class.
     * Please make sure that you release this instance if you do not need it anymore.
     */
    fun acquire(): VideoThumbnailGenerator {
      // Acquires before reading the value; each acquire should be matched by a release.
      singletonReference.acquire()
      return singletonReference.value
    }

    /**
     * A singleton reference holder class.
     */
    private val singletonReference = SingletonReference {
      VideoThumbnailGenerator()
    }
  }
}
