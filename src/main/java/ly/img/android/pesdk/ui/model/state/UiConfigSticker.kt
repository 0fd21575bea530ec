/*
 * Holds the sticker tool's settings: the category list, the user's personal stickers, the tint
 * colors, the option list for a selected sticker and the quick options over the canvas. Each list
 * is a private value built with its defaults and exposed through a getter that returns the live
 * list, so callers change that list in place. Only the categories and the personal stickers have
 * mutators here. The color list reuses the DEFAULT_COLORS of UiConfigText, so both tools offer the
 * same palette.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.assets.sticker.emoticons.StickerPackEmoticons
import ly.img.android.pesdk.assets.sticker.shapes.StickerPackShapes
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ColorAsset
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.ImageStickerItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem
import ly.img.android.pesdk.ui.panels.item.SpaceItem
import ly.img.android.pesdk.ui.panels.item.StickerColorOption
import ly.img.android.pesdk.ui.panels.item.StickerOption
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * The sticker categories, colors and options the sticker tool offers.
 */
open class UiConfigSticker @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /** The categories of the sticker packs that the project ships, whose stickers the asset config holds. */
    private val stickerListsValue: DataSourceIdItemList<AbstractIdItem> by ValueImplicit(DataSourceIdItemList<AbstractIdItem>().apply {
        // The order of these two adds is the order in which the tool shows the categories.
        add(StickerPackEmoticons.getStickerCategory())
        add(StickerPackShapes.getStickerCategory())
    })

    /**
     * This list starts empty, and in this class only addToPersonalStickerList grows it.
     */
    private val personalStickerListValue: DataSourceIdItemList<ImageStickerItem> by ValueImplicit(DataSourceIdItemList<ImageStickerItem>())

    private val stickerColorListValue: DataSourceArrayList<ColorItem> by ValueImplicit(DataSourceArrayList<ColorItem>().apply {
        // With the ten DEFAULT_COLORS, this list holds eleven items: the pipette at index 0, then
        // white at 1 through magenta at 10.
        add(ColorPipetteItem(R.string.pesdk_common_title_pipettableColor))
        // Each ColorItem gets a null name; the cast to String? picks the constructor overload that
        // takes a String.
        UiConfigText.DEFAULT_COLORS.forEach { add(ColorItem(null as String?, ColorAsset(it))) }
    })

    /**
     * There are eight entries, shown in this order; the two color options take two integer
     * arguments rather than one.
     */
    private val optionListValue: DataSourceArrayList<OptionItem> by ValueImplicit(DataSourceArrayList<OptionItem>().apply {
        add(StickerOption(14))
        add(StickerColorOption(2, 0))
        add(StickerColorOption(1, 0))
        add(StickerOption(5))
        add(StickerOption(12))
        add(StickerOption(10))
        add(StickerOption(11))
        add(StickerOption(13))
    })

    /**
     * The code uses also rather than apply because the list is passed as an argument to
     * fillListSpacedByGroups, which fills it from three groups: add with delete, horizontal flip
     * with bring to front, and undo with redo.
     */
    private val quickOptionListValue: DataSourceArrayList<OptionItem> by ValueImplicit(DataSourceArrayList<OptionItem>().also {
        SpaceItem.fillListSpacedByGroups(
            list = it,
            groups = listOf(
                listOf(
                    QuickOptionItem(0, R.string.pesdk_sticker_button_add, ImageSource.create(R.drawable.imgly_icon_add)),
                    QuickOptionItem(7, R.string.pesdk_sticker_button_delete, ImageSource.create(R.drawable.imgly_icon_delete))
                ),
                listOf(
                    QuickOptionItem(3, R.string.pesdk_sticker_button_flipH, ImageSource.create(R.drawable.imgly_icon_horizontal_flip)),
                    QuickOptionItem(6, R.string.pesdk_sticker_button_bringToFront, ImageSource.create(R.drawable.imgly_icon_to_front))
                ),
                listOf(HistoryOption(9, R.drawable.imgly_icon_undo, false), HistoryOption(8, R.drawable.imgly_icon_redo, false))
            )
        )
    })

    /** The categories of the sticker tool, in the order shown. */
    fun getStickerLists(): DataSourceIdItemList<AbstractIdItem> = stickerListsValue

    /** Replaces the categories. */
    fun setStickerLists(stickerLists: List<AbstractIdItem>) {
        // The backing value is a val, so getStickerLists keeps returning this same object after
        // the call.
        stickerListsValue.set(stickerLists)
    }

    /** The stickers the user added himself, newest first. */
    fun getPersonalStickerList(): DataSourceIdItemList<ImageStickerItem> = personalStickerListValue

    /**
     * Adds a sticker the user added himself in front of the personal stickers; a sticker with the
     * same id is not added twice.
     */
    fun addToPersonalStickerList(item: ImageStickerItem) {
        // The check is by id, so two distinct items with the same id count as one. For example,
        // adding A and then B gives [B, A]; adding A again leaves [B, A] unchanged.
        if (personalStickerListValue.findById(item.id) == null) {
            personalStickerListValue.add(0, item)
        }
    }

    /** The colors for tinting a sticker; the pipette comes first. */
    fun getStickerColorList(): DataSourceArrayList<ColorItem> = stickerColorListValue

    /** The options of a selected sticker. */
    fun getOptionList(): DataSourceArrayList<OptionItem> = optionListValue

    /** The quick options over the canvas. */
    fun getQuickOptionList(): DataSourceArrayList<OptionItem> = quickOptionListValue

    /**
     * This returns false however the lists here are edited.
     */
    override fun hasChanges(): Boolean = false

    override fun hasNonDefaults(): Boolean = false

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigSticker> = object : Parcelable.Creator<UiConfigSticker> {
            // The primary constructor gets the non-null parcel here, while a fresh instance gets
            // the default null.
            override fun createFromParcel(source: Parcel) = UiConfigSticker(source)
            override fun newArray(size: Int) = arrayOfNulls<UiConfigSticker>(size)
        }
    }
}
