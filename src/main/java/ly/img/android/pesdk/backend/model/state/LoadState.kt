package ly.img.android.pesdk.backend.model.state

import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * Stores the state of media source loading.
 *
 * When loading a media source,
 * [LoadState] stores information about its state during the load operation.
 *
 * @see ImglyState
 *
 * @constructor
 * Creates an empty [LoadState]
 */
open class LoadState : ImglyState() {

  /**
   * Event callbacks fired by [LoadState]
   */
  @Suppress("unused")
  object Event {
    private const val CLASS = "LoadState"

    /**
     * This event gets fired when the source information has been loaded
     */
    const val IS_READY = "$CLASS.IS_READY"

    /**
     * This event gets fired after a load of the source information has run
     */
    const val SOURCE_INFO = "$CLASS.SOURCE_INFO"

    /**
     * This event gets fired when the [LoadSettings.source] is broken or can't be loaded
     */
    const val SOURCE_IS_BROKEN = "$CLASS.SOURCE_IS_BROKEN"

    /**
     * This event gets fired when the [LoadSettings.source] is unsupported by the product
     */
    const val SOURCE_IS_UNSUPPORTED = "$CLASS.SOURCE_IS_UNSUPPORTED"

  }

  /**
   * Resolved lazily on first use, since the state model may not be reachable while this object is
   * being built.
   */
  private val loadSettings by lazy { getStateModel(LoadSettings::class.java) }

  /**
   * Type of the source asset.
   */
  enum class SourceType {
    /** Unknown source */
    UNKNOWN,

    /** Broken source */
    BROKEN,

    /** Image source */
    IMAGE,

    /** Video source */
    VIDEO,

    /** Motion photo source */
    MOTION_PHOTO,
  }

  /**
   * Type of the source asset.
   */
  var sourceType: SourceType = SourceType.UNKNOWN

  /**
   * The source of the current product PESDK.
   * This source is only available if the product is PESDK
   *
   * @see sourceType
   */
  var imageSource: ImageSource? = null
    /**
     * The stored source is returned only when the product is PESDK; under any other product the
     * getter yields null even if a source was loaded.
     */
    protected set
    get() = field.takeIf { product == IMGLYProduct.PESDK }

  /**
   * The source of the current product VESDK.
   * This source is only available if the product is VESDK
   *
   * @see sourceType
   */
  var videoSource: VideoSource? = null
    get() = field.takeIf { product == IMGLYProduct.VESDK }


  /**
   * Returns the final dimension of the source asset.
   *
   * @see imageSource
   * @see videoSource
   */
  val sourceSize: ImageSize
    get() = (imageSource?.size
        ?: videoSource?.fetchFormatInfo()?.rotatedSize)
        ?: ImageSize.ZERO


  private var isSourceInfoLoading: Boolean = false


  /**
   * Loads the information of the source asset.
   *
   * If the editor is ready and no load is running, this function starts a
   * [ThreadUtils.ReplaceThreadRunnable] to load the
   * [sourceType], [imageSource] or [videoSource] from [LoadSettings.source].
   *
   * @param editorShowState the current [EditorShowState] instance.
   */
  protected open fun loadSourceInfo(editorShowState: EditorShowState) {
    // The flag stops a second load from starting while one is still running; it is cleared at the
    // end of the loader.
    if (editorShowState.isReady() && !isSourceInfoLoading) {
      isSourceInfoLoading = true
      object : ThreadUtils.ReplaceThreadRunnable("ImageSourcePathLoad${System.identityHashCode(this)}") {
        override fun run() {
          loadSourceInfo()
          dispatchEvent(Event.SOURCE_INFO)
        }
      }()
    }
  }

  /**
   * Loads the information of the source asset.
   * Subclasses can override this to change the load logic.
   */
  open fun loadSourceInfo() {
    val loadSource = loadSettings.source

    if (loadSource == null) {
      sourceType = SourceType.BROKEN
      // A missing source marks the type as broken and returns early, after clearing
      // isSourceInfoLoading and dispatching IS_READY.
      isSourceInfoLoading = false
      dispatchEvent(Event.IS_READY)
      return
    }

    ImageSource.create(loadSource).let {
      if (it.isSupportedImage()) {
        imageSource = it
        sourceType = SourceType.IMAGE
      }
    }

    // This reads the getter, which is null unless the product is PESDK, so under other products
    // the video probe runs even when the image was supported.
    if (imageSource == null) {
      VideoSource.create(loadSource).let {
        if (it.fetchFormatInfo() != null) {
          videoSource = it
          sourceType = SourceType.VIDEO
        }
        // The video source is stored only when its format info could be read; otherwise sourceType
        // stays UNKNOWN until the broken check below.
      }

    }

    isSourceInfoLoading = false
    // Anything that neither image nor video detection recognised ends up as BROKEN, so
    // isSourceInfoReady becomes true after every full load.
    if (sourceType == SourceType.UNKNOWN) sourceType = SourceType.BROKEN
    dispatchEvent(Event.IS_READY)
    // A source can be both broken and unsupported, in which case both events fire in that order.
    notifyIfSourceIsBrokenOrUnsupported()
  }

  private fun notifyIfSourceIsBrokenOrUnsupported() {
    if (sourceType == SourceType.BROKEN) {
      dispatchEvent(Event.SOURCE_IS_BROKEN)
    }
    if (isSourceTypeUnsupported()) {
      dispatchEvent(Event.SOURCE_IS_UNSUPPORTED)
    }
  }

  private fun isSourceTypeUnsupported(): Boolean {
    // The type is unsupported when it does not match the product, for example a video source under
    // PESDK; any other product never reports unsupported.
    return (product == IMGLYProduct.PESDK && sourceType != SourceType.IMAGE) ||
        (product == IMGLYProduct.VESDK && sourceType != SourceType.VIDEO)
  }

  /**
   * Returns true if the information of the loaded source file are available.
   * This means the value of [videoSource] or [imageSource] are available.
   *
   * @see isSourceBroken
   * @see sourceType
   */
  open fun isSourceInfoReady(): Boolean = sourceType != SourceType.UNKNOWN

  /**
   * Returns true if the source is broken.
   * This means the value of [videoSource] or [imageSource] are not available.
   *
   * @see isSourceInfoReady
   * @see sourceType
   */
  open fun isSourceBroken(): Boolean = sourceType == SourceType.BROKEN

}
