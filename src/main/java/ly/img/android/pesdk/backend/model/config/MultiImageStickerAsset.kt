/*
 * Groups several image sticker assets as variants of one sticker. The list constructor hands the
 * first entry's source and the option mode to ImageStickerAsset, then keeps its own copy of the
 * list, and the variant count and lookups answer from that copy instead of the parent's source.
 * Parceling writes the parent's fields first and the list after them, which is the order the
 * parcel constructor reads them back in.
 */
package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset.OPTION_MODE

class MultiImageStickerAsset : ImageStickerAsset, AbstractAsset.MultiAsset {

   /**
    * The asset configuration for a sticker to show inside the image editor
    *
    * @param id the identifier of the image sticker config
    * @param stickerAssets The sources of the sticker
    */
   @JvmOverloads
   constructor(id: String, stickerAssets: List<ImageStickerAsset>, optionMode: OPTION_MODE? = OPTION_MODE.NO_OPTIONS) : super(
         id, stickerAssets.first().stickerSource, optionMode) {
      // An empty list already fails at first() with NoSuchElementException; copying keeps later
      // changes to the caller's list out of the variants, though the asset objects themselves are
      // shared.
      this.stickerAssets = ArrayList(stickerAssets.size)
      for (index in stickerAssets.indices) {
         this.stickerAssets.add(stickerAssets[index])
      }
   }

   private val stickerAssets: MutableList<ImageStickerAsset>

   override val variantCount: Int
      get() = stickerAssets.size

   /**
    * Returns the stored asset itself, so index 0 is the asset whose source the parent holds; an
    * out-of-range index throws.
    */
   override fun getVariantAsset(index: Int): ImageStickerAsset {
      return stickerAssets[index]
   }

   override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || javaClass != other.javaClass) return false

      val that = other as MultiImageStickerAsset

      // The first source, the option mode and the whole variant list are compared, matching
      // what hashCode hashes.
      return stickerSource == that.stickerSource && optionMode == that.optionMode && stickerAssets == that.stickerAssets

   }

   override fun hashCode(): Int {
      var result = stickerAssets.hashCode()
      result = 31 * result + (optionMode?.hashCode() ?: 0)
      return result
   }

   override fun writeToParcel(dest: Parcel, flags: Int) {
      super.writeToParcel(dest, flags)
      dest.writeList(stickerAssets)
   }

   protected constructor(parcel: Parcel) : super(parcel) {
      stickerAssets = parcel.readArrayList(ImageStickerAsset::class.java.classLoader) as MutableList<ImageStickerAsset>
   }

   override fun describeContents(): Int {
      return 0
   }

   companion object {

      @JvmField
      val CREATOR: Parcelable.Creator<MultiImageStickerAsset> = object : Parcelable.Creator<MultiImageStickerAsset> {
         override fun createFromParcel(parcel: Parcel): MultiImageStickerAsset {
            return MultiImageStickerAsset(parcel)
         }

         override fun newArray(size: Int): Array<MultiImageStickerAsset?> {
            return arrayOfNulls(size)
         }
      }
   }
}
