package ly.img.android.pesdk.backend.model.config

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.util.UUID
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 *
 * The asset type that defines an Imagesticker
 */
open class ImageStickerAsset : AbstractAsset {
   enum class OPTION_MODE {
      /**
       * Shows no options, use this if you just want to display the sticker
       */
      NO_OPTIONS,

      /**
       * You can only change the opacity it will be handled as solid shape layer
       */
      SOLID_STICKER,

      /**
       * The sticker will be colored with a level depending on the opacity
       * Light areas of the sticker will be exchanged by the color
       * Dark areas will be displayed thinner the darker. Black will be same
       * as opacity 0
       */
      COLORIZED_STICKER,

      /**
       * Any adjustment and effect can be update with the UI and effectively apply
       * to the sticker.
       *
       * The user can change any color and is able to use any self offered effect
       * in PhotoEditor's effect archive
       *
       * This need a special format of the sticker.
       */
      ADJUSTMENT_OPTIONS;

      /**
       * Both aliases are mutable fields pointing at existing constants, not separate modes;
       * reassigning them changes what callers get.
       */
      companion object {
         /**
          * This is the [COLORIZED_STICKER] mode
          *
          * @see COLORIZED_STICKER
          */
         @Deprecated("")
         @JvmField
         var INK_STICKER = COLORIZED_STICKER

         /**
          * This is the [SOLID_STICKER] mode
          *
          * @see SOLID_STICKER
          */
         @Deprecated("")
         @JvmField
         var TINT_STICKER = SOLID_STICKER
      }
   }

   val stickerSource: ImageSource
   /**
    * Defines the option mode if you want change settings
    */
   val optionMode: OPTION_MODE?

   /**
    * The asset configuration for a sticker to show inside the image editor
    *
    * @param id the identifier of the image sticker config
    * @param stickerSource The source of the sticker
    */
   @JvmOverloads
   constructor(id: String?, stickerSource: ImageSource, optionMode: OPTION_MODE? = OPTION_MODE.NO_OPTIONS) : super(id!!) {
      this.stickerSource = stickerSource
      this.optionMode = optionMode
   }

   /**
    * The asset configuration for a sticker to show inside the image editor
    *
    * @param id the identifier of the image sticker config
    * @param stickerResId The drawable resource id of the sticker
    */
   constructor(id: String?, stickerResId: Int, optionMode: OPTION_MODE?) : super(id!!) {
      this.stickerSource = ImageSource.create(stickerResId)
      this.optionMode = optionMode
   }

   constructor(id: String?, stickerId: Int) : this(id, stickerId, OPTION_MODE.NO_OPTIONS)

   open val variantCount: Int
      get() = stickerSource.variantCount

   /**
    * A source with one variant, or none, counts as having no variants.
    */
   fun hasVariants(): Boolean {
      return variantCount > 1
   }

   /**
    * Each variant keeps this asset's id and option mode; only the source changes.
    */
   open fun getVariantAsset(index: Int): ImageStickerAsset {
      return ImageStickerAsset(id, stickerSource.getVariant(index), optionMode)
   }

   override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || javaClass != other.javaClass) return false

      val that = other as ImageStickerAsset

      // Equality looks at stickerSource and optionMode, matching the fields mixed into hashCode.
      return if (stickerSource != that.stickerSource) false else optionMode == that.optionMode
   }

   override fun hashCode(): Int {
      var result = stickerSource.hashCode()
      result = 31 * result + (optionMode?.hashCode() ?: 0)
      return result
   }

   /**
    * Field order here must match the parcel constructor exactly: superclass fields, then the
    * source, then the mode ordinal.
    */
   override fun writeToParcel(dest: Parcel, flags: Int) {
      super.writeToParcel(dest, flags)
      dest.writeParcelable(stickerSource, flags)
      // -1 marks a null optionMode; the parcel constructor maps it back to null.
      dest.writeInt(optionMode?.ordinal ?: -1)
   }

   override fun getConfigType(): Class<out AbstractAsset> {
      return ImageStickerAsset::class.java
   }

   protected constructor(parcel: Parcel) : super(parcel) {
      // The nested source is read with the ImageSource class loader and must be present; a null
      // read throws here.
      stickerSource = parcel.readParcelable<ImageSource>(ImageSource::class.java.classLoader)!!
      val ordinal = parcel.readInt()
      optionMode = if (ordinal == -1) {
         null
      } else {
         // The stored ordinal indexes the current enum order, so reordering OPTION_MODE or adding
         // values in the middle changes what older parcels decode to, and an ordinal past the end
         // throws.
         OPTION_MODE.values()[ordinal]
      }
   }

   override fun describeContents(): Int {
      return 0
   }

   companion object {
      /**
       * The default option mode for user picked stickers
       */
      @JvmField
      var PERSONAL_STICKER_OPTION_MODE: OPTION_MODE = OPTION_MODE.NO_OPTIONS

      /**
       * Creates a temporary sticker asset
       *
       * This is used for direct access on stickers. And can be used to add sticker
       * to a ImageSticker. For example for custom created images, screenshots or
       * fetched stickers from an webservice.
       *
       * A temporary sticker is just a sticker in memory. It will be not indexed in any list like getsAll() or getAvaible()
       * To correctly register the new sticker to a config, the onCreateConfig callback must be used.
       *
       * @param id the config identifier of the temporary sticker
       * @param base64 the content of the sticker in a base 64 encoded string.
       * @see .createTemporaryStickerAsset
       */
      @JvmStatic
      fun createTemporaryStickerAsset(id: String?, base64: String?): ImageStickerAsset {
         val imageSource = ImageSource.createFromBase64String(base64)
         val imageStickerAsset =  ImageStickerAsset(id, imageSource, PERSONAL_STICKER_OPTION_MODE)
         // Temporary assets are kept in memory only and are not listed with the configured assets.
         imageStickerAsset.flagAsTemporary()
         return imageStickerAsset
      }


      /**
       * Creates an temporary sticker asset, with a default unique id.
       * This function is the same as [.createTemporaryStickerAsset] but
       * creates a default name.
       *
       * @param dataUri the uri to a image to use as sticker
       */
      @JvmStatic
      fun createTemporaryStickerAsset(dataUri: Uri?): ImageStickerAsset {
         val imageSource = ImageSource.create(dataUri)
         // Rotation is corrected before the asset exists, so every use of this source sees it
         // upright.
         imageSource.fixExifRotation()
         // A random UUID suffix gives each upload a distinct id, so repeated uploads of the same
         // image never share one.
         val id = "imgly_upload_" + UUID.randomUUID()
         val imageStickerAsset =  ImageStickerAsset(id, imageSource, PERSONAL_STICKER_OPTION_MODE)
         imageStickerAsset.flagAsTemporary()
         return imageStickerAsset
      }

      @JvmField
      val CREATOR: Parcelable.Creator<ImageStickerAsset> = object : Parcelable.Creator<ImageStickerAsset> {
         override fun createFromParcel(parcel: Parcel): ImageStickerAsset {
            return ImageStickerAsset(parcel)
         }

         override fun newArray(size: Int): Array<ImageStickerAsset?> {
            return arrayOfNulls(size)
         }
      }
   }
}
