package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.Feature
import ly.img.android.pesdk.backend.layer.FrameGlLayer
import ly.img.android.pesdk.backend.model.config.FrameAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * Stores the settings of the frame.
 *
 * @constructor
 * Creates an empty [FrameSettings]
 */
open class FrameSettings : AbsLayerSettings {

  /**
   * Event callbacks fired by [FrameSettings]
   */
  @Suppress("unused")
  object Event {
    private const val CLASS = "FrameSettings"

    /**
     * Event is fired when any frame config is changed
     */
    const val FRAME_CONFIG = "$CLASS.FRAME_CONFIG"

    /**
     * Event is fired when the frame scale changed
     */
    const val FRAME_SCALE = "$CLASS.FRAME_SCALE"

    /**
     * Event is fired when the frame opacity changed
     */
    const val FRAME_OPACITY = "$CLASS.FRAME_OPACITY"

    /**
     * Event is fired if the state is reverted by one step
     */
    const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
  }

  /**
   * The frame is kept in a private backing value so that the public setter can also update scale
   * and group, while aspect sync can swap frames without touching them.
   */
  private var frameConfigValue: FrameAsset by ValueImp(
      FrameAsset.NONE_FRAME,
      FrameAsset::class.java,
      RevertStrategy.PRIMITIVE,
      true,
      arrayOf<String>(),
      null, null, null, null, null
  )

  /**
   * Group of the chosen frame; -1 until a frame is set, and used to pick a frame of the same group
   * with a matching aspect.
   */
  private var groupId: Int by ValueImp(
      -1,
      Int::class.javaObjectType,
      RevertStrategy.PRIMITIVE,
      true,
      arrayOf<String>(),
      null, null, null, null, null
  )

  /**
   * Set and get an object of [FrameAsset] - a border frame which is
   * drawn over the canvas.
   *
   * @see FrameAsset
   */
  var frameConfig: FrameAsset
    get() = frameConfigValue
    set(value) {
      frameConfigValue = value
      // The scale is reset to the frame's fixed relative scale every time a frame is chosen, which
      // discards any earlier scaling.
      frameScale = value.fixedRelativeScale
      groupId = value.groupId
      dispatchEvent(Event.FRAME_CONFIG)
    }

  /**
   * Sets and gets the scale of the frame
   */
  var frameScale: Float by ValueImp(
      0.0f,
      Float::class.javaObjectType,
      RevertStrategy.PRIMITIVE,
      true,
      arrayOf(Event.FRAME_SCALE),
      null, null, null, null, null
  )

  /**
   * Sets and gets the opacity of the frame
   */
  var frameOpacity: Float by ValueImp(
      1.0f,
      Float::class.javaObjectType,
      RevertStrategy.PRIMITIVE,
      true,
      arrayOf(Event.FRAME_OPACITY),
      null, null, null, null, null
  )

  override fun isSingleton(): Boolean = true

  protected final override fun isAllowedWithLicensed(): Boolean = hasFeature(Feature.FRAME)

  override fun getLayerToolId() = "imgly_tool_frame"

  /**
   * Saves the initial state when bound to the [StateHandler].
   */
  override fun onBind(stateHandler: StateHandler) {
    // The initial state is saved only after binding, so the base state is available when it is
    // captured.
    super.onBind(stateHandler)
    saveInitState()
  }

  /**
   * Adapts the frame aspect to be in sync with the [TransformSettings.aspectConfig]
   */
  fun onAspectInvalidate(transformSettings: TransformSettings, config: AssetConfig) {
    // A fitting frame adapts to any aspect, and an equal aspect needs no swap, so both cases keep
    // the current frame.
    val aspect = transformSettings.aspectConfig
    if (frameConfig.isAspectFittingFrame) return
    if (frameConfig.hasEqualAspect(transformSettings.aspectConfig)) return

    val frameList = config.getAssetMap(FrameAsset::class.java)

    for (it in frameList) {
      // Only a frame from the same group whose aspect matches replaces the current one; the
      // backing value is set directly so scale and group stay as they are.
      if (it.groupId == groupId && it.hasEqualAspect(aspect)) {
        frameConfigValue = it
        dispatchEvent(Event.FRAME_CONFIG)
        return
      }
    }
    // If nothing in the group matches, the first asset in the map is used; this throws if the map
    // is empty.
    frameConfigValue = frameList.first()
    dispatchEvent(Event.FRAME_CONFIG)
  }

  /**
   * The hash depends on the class alone, matching equals, which treats any two instances of the
   * same class as equal.
   */
  override fun hashCode(): Int {
    return javaClass.hashCode()
  }

  override fun getScaleDownFactor(): Float = DOWN_SCALE_FACTOR_IN_FRAME_MODE

  /**
   * A fixed canvas mode of 0 is returned for every frame layer.
   */
  override fun layerCanvasMode(): Int? = 0

  override fun createLayer() = FrameGlLayer(settingsHandler!!, this)

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    return true
  }

  companion object {
    /**
     * The factor returned by [scaleDownFactor]
     */
    @JvmField
    var DOWN_SCALE_FACTOR_IN_FRAME_MODE = 1.1f

    // PARCELABLE EXTRAS
    @Suppress("CanBePrimaryConstructorProperty")
    @JvmField
    val CREATOR: Parcelable.Creator<FrameSettings> =
      object : Parcelable.Creator<FrameSettings> {
        override fun createFromParcel(source: Parcel) = FrameSettings(source)
        override fun newArray(size: Int): Array<FrameSettings?> {
          return arrayOfNulls(size)
        }
      }
  }

  /**
   * Creates an empty [FrameSettings]
   */
  constructor() : super()

  /**
   * Create a [FrameSettings] by Parcel
   * @param parcel the parcel to read from
   */
  constructor(parcel: Parcel) : super(parcel)
}
