package ly.img.android.pesdk.assets.sticker.emoticons

import ly.img.android.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.ui.panels.item.ImageStickerItem
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem

/**
 * Faces.
 */
object StickerPackEmoticons {

    private class StickerEntry(val id: String, val name: String, val drawable: Int)

    private val STICKERS = listOf(
        StickerEntry("imgly_sticker_emoticons_smile", "Smile", R.drawable.imgly_sticker_emoticons_smile),
        StickerEntry("imgly_sticker_emoticons_sad", "Sad", R.drawable.imgly_sticker_emoticons_sad)
    )

    /**
     * @return the category of the sticker tool with all stickers of this pack.
     */
    @JvmStatic
    fun getStickerCategory(): StickerCategoryItem =
        StickerCategoryItem("imgly_sticker_category_emoticons", "Emoticons", ImageSource.create(STICKERS.first().drawable), getStickerPack())

    /**
     * @return the list items of the stickers, whose ids name the assets of [getStickerAssets].
     */
    @JvmStatic
    fun getStickerPack(): List<ImageStickerItem> = STICKERS.map { ImageStickerItem(it.id, it.name, ImageSource.create(it.drawable)) }

    /**
     * @return the sticker assets, to be added to the asset config.
     */
    @JvmStatic
    fun getStickerAssets(): List<ImageStickerAsset> = STICKERS.map { ImageStickerAsset(it.id, it.drawable, ImageStickerAsset.OPTION_MODE.NO_OPTIONS) }
}
