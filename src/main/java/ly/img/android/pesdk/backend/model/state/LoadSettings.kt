package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * Stores the source of the editor.
 *
 * @constructor
 * Creates an empty [LoadSettings]
 */

open class LoadSettings : ImglySettings {

  /**
   * Event callbacks fired by [LoadSettings]
   */
  @Suppress("unused")
  object Event {
    private const val CLASS = "LoadSettings"

    /**
     * Event is fired when [source] is set
     */
    const val SOURCE = "$CLASS.SOURCE"

    /**
     * Event is fired if the state is reverted by one step
     */
    const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
  }


  /**
   * Set and get the source of the editor.
   * The [source] should be a valid [Uri].
   */
  var source: Uri? by ValueImp(
      null,
      Uri::class.java,
      RevertStrategy.PRIMITIVE,
      false,
      arrayOf(Event.SOURCE),
      null, null, null, null, null
  )

  /**
   * Always reports no non-default values, so a set source never counts as a change.
   */
  override fun hasNonDefaults() = false

  /**
   * Create a [LoadSettings] by Parcel
   * @param parcel the parcel to read from
   */
  protected constructor(parcel: Parcel) : super(parcel)

  /**
   * Creates an empty [LoadSettings]
   */
  constructor() : super()


  companion object {
    /**
     * Creates a [Uri] that requests a composition video
     * that can be set as [LoadSettings.source].
     *
     * @param width width of the composition video
     * @param height height of the composition video
     * @param framesPerSecond fps of the composition
     */
    @JvmStatic
    fun compositionSource(width: Int, height: Int, framesPerSecond: Int): Uri =
        Uri.parse("VESDK://composition_video?width=$width&height=$height&fps=$framesPerSecond")

    // Parcel creator used by the platform to rebuild the settings through the protected parcel
    // constructor.
    @JvmField
    val CREATOR: Parcelable.Creator<LoadSettings> =
      object : Parcelable.Creator<LoadSettings> {
        override fun createFromParcel(source: Parcel) = LoadSettings(source)
        override fun newArray(size: Int): Array<LoadSettings?> {
          return arrayOfNulls(size)
        }
      }
  }
}
