package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.clamp

/**
 * Holds the configuration data of the watermark.
 */

open class WatermarkSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

  /**
   * The literal event names passed to each ValueImp must keep matching these constants, since they
   * are spelled out separately there.
   */
  object Event {
    private const val CLASS = "WatermarkSettings"

    /**
     * Raised when the watermark image changes.
     */
    const val IMAGE = CLASS + ".IMAGE"
    /**
     * Raised when the watermark size changes.
     */
    const val SIZE = CLASS + ".SIZE"
    /**
     * Raised when the watermark inset changes.
     */
    const val INSET = CLASS + ".INSET"
    /**
     * Raised when the watermark alignment changes.
     */
    const val ALIGNMENT = CLASS + ".ALIGNMENT"
  }

  override fun clone(): Any {
    return super.clone()
  }

  /**
   * Sets the watermark image.
   */
  var image: ImageSource? by ValueImp<ImageSource?>(null, ImageSource::class.java, RevertStrategy.PRIMITIVE, true, arrayOf("WatermarkSettings.IMAGE"))

  /**
   * Sets the size of the watermark.
   *
   * The range is clamped to [0f; 1f]. Default is 0.2f.
   */
  var size: Float
    get() = sizeValue
    set(value) {
      // Out-of-range input is pinned, not rejected: 1.5f is stored as 1f and -0.3f as 0f.
      sizeValue = value.clamp(0f, 1f)
    }

  /**
   * Stored through ValueImp; callers are expected to go through size so the clamp is applied.
   */
  private var sizeValue by ValueImp<Float>(0.2f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("WatermarkSettings.SIZE"))

  /**
   * Sets the inset of the watermark.
   *
   * The range is clamped to [0f; 0.5f]. Default is 0.05f.
   */
  var inset: Float
    get() = insetValue
    set(value) {
      // The upper bound is 0.5f, not 1f: 0.8f is stored as 0.5f.
      insetValue = value.clamp(0f, .5f)
    }

  /**
   * Stored through ValueImp; callers are expected to go through inset so the clamp is applied.
   */
  private var insetValue by ValueImp<Float>(0.05f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("WatermarkSettings.INSET"))

  /**
   * Sets the alignment of the watermark
   */
  var alignment: Alignment by ValueImp<Alignment>(Alignment.TOP_RIGHT, Alignment::class.java, RevertStrategy.PRIMITIVE, true, arrayOf("WatermarkSettings.ALIGNMENT"))

  /**
   * Defines the location of the watermark.
   */
  enum class Alignment {
    // New entries are appended after BOTTOM_RIGHT so existing ordinals keep their meaning.
    CENTER, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<WatermarkSettings> = object : Parcelable.Creator<WatermarkSettings> {
      // Parcel reading is delegated to the ImglySettings constructor, so the delegated values
      // above are restored from the parcel.
      override fun createFromParcel(source: Parcel): WatermarkSettings = WatermarkSettings(source)
      override fun newArray(size: Int): Array<WatermarkSettings?> = arrayOfNulls(size)
    }
  }
}
