package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.BlendMode
import ly.img.android.pesdk.backend.overlay.R

/**
 *
 * The asset type that defines an Overlay like Vignette
 */
open class OverlayAsset : AbstractAsset {

   val overlaySource: ImageSource

   /**
    * Only the constructors set intensity and blendMode, so they stay fixed once the asset is
    * built.
    */
   var intensity: Float = 0.5f
      private set
   var blendMode: BlendMode = BlendMode.NORMAL
      private set

   /**
    * Reads must follow writeToParcel's order: parent fields, source, intensity, blend mode
    * ordinal.
    */
   protected constructor(parcel: Parcel) : super(parcel) {
      overlaySource = parcel.readParcelable<ImageSource>(ImageSource::class.java.classLoader)!!
      intensity = parcel.readFloat()
      // The blend mode is stored by ordinal, so changing the BlendMode order breaks parcels that
      // were already written.
      blendMode = BlendMode.values()[parcel.readInt()]
   }

   /**
    * The asset configuration for an Overlay like Vignette
    *
    * @param id the identifier of the overlay config
    * @param overlayResId The drawable resource id of the overlay
    * @param defaultBlendMode The default blend mode if nothing else set
    * @param defaultIntensity The default intensity value if nothing else set
    */
   constructor(id: String?, overlayResId: Int, defaultBlendMode: BlendMode, defaultIntensity: Float) : super(id!!) {
      overlaySource = ImageSource.create(overlayResId)
      blendMode = defaultBlendMode
      intensity = defaultIntensity
   }

   /**
    * The asset configuration for an Overlay like Vignette
    *
    * @param id the identifier of the overlay config
    * @param overlaySource The source of the overlay
    * @param defaultBlendMode The default blend mode if nothing else set
    * @param defaultIntensity The default intensity value if nothing else set
    */
   constructor(id: String?, overlaySource: ImageSource, defaultBlendMode: BlendMode, defaultIntensity: Float) : super(id!!) {
      this.overlaySource = overlaySource
      blendMode = defaultBlendMode
      intensity = defaultIntensity
   }

   override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || javaClass != other.javaClass) return false

      val that = other as OverlayAsset

      // Only overlaySource decides equality; intensity and blend mode are ignored, matching
      // hashCode.
      return if (overlaySource != that.overlaySource) false else true

   }

   override fun hashCode(): Int {
      return overlaySource.hashCode()
   }

   override fun writeToParcel(dest: Parcel, flags: Int) {
      super.writeToParcel(dest, flags)
      dest.writeParcelable(overlaySource, flags)
      dest.writeFloat(intensity)
      dest.writeInt(blendMode.ordinal)
   }

   override fun describeContents(): Int {
      return 0
   }

   override fun getConfigType(): Class<out AbstractAsset> {
      return OverlayAsset::class.java
   }

   companion object {

      const val NONE_BACKDROP_ID = "imgly_overlay_none"

      /**
       * Overlay asset that stands for "no overlay"
       */
      @JvmField
      val NONE_BACKDROP = OverlayAsset(NONE_BACKDROP_ID, R.drawable.imgly_broken_or_missing_file, BlendMode.NORMAL, 1f)


      @JvmField
      val CREATOR: Parcelable.Creator<OverlayAsset> = object : Parcelable.Creator<OverlayAsset> {
         override fun createFromParcel(parcel: Parcel): OverlayAsset {
            return OverlayAsset(parcel)
         }

         override fun newArray(size: Int): Array<OverlayAsset?> {
            return arrayOfNulls(size)
         }
      }
   }
}
