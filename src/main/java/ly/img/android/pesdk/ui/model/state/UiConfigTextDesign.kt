/*
 * Holds the text design tool's settings: the design list, the text color list and the quick
 * options over the canvas. Each list is a mutable property built with its defaults: the designs
 * from the shipped pack, the pipette plus the shared DEFAULT_COLORS of UiConfigText, and three
 * option groups. Like the other UI configs, it reports no changes or non-defaults and restores
 * from a parcel through CREATOR.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.assets.font.text_design.FontPackTextDesign
import ly.img.android.pesdk.backend.model.config.ColorAsset
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.SpaceItem
import ly.img.android.pesdk.ui.panels.item.TextDesignColorItem
import ly.img.android.pesdk.ui.panels.item.TextDesignInvertOption
import ly.img.android.pesdk.ui.panels.item.TextDesignQuickOption
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * The designs, colors and options the text design tool offers.
 */
open class UiConfigTextDesign @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /** The text designs, in the order shown: those that the project ships. */
    var textDesignList: DataSourceIdItemList<AbstractIdItem> by ValueImplicit(DataSourceIdItemList<AbstractIdItem>().apply {
        // addAll puts the pack's items, in the pack's order, into this new list; the pack's own
        // list does not become the value.
        addAll(FontPackTextDesign.getTextDesignPack())
    })

    /** The text colors; the pipette comes first. */
    var textColorList: DataSourceArrayList<ColorItem> by ValueImplicit(DataSourceArrayList<ColorItem>().apply {
        add(ColorPipetteItem(R.string.pesdk_common_title_pipettableColor))
        // These entries use TextDesignColorItem instead of ColorItem. With ten defaults, the list
        // holds eleven items, with the pipette at index 0.
        UiConfigText.DEFAULT_COLORS.forEach { add(TextDesignColorItem(null as String?, ColorAsset(it))) }
    })

    /** The quick options over the canvas: add and delete, invert and bring to front, undo and redo. */
    var quickOptionList: DataSourceArrayList<OptionItem> by ValueImplicit(DataSourceArrayList<OptionItem>().also {
        // The groups are placed in the order they are passed: add and delete first, then invert
        // and bring to front, then undo and redo.
        SpaceItem.fillListSpacedByGroups(
            list = it,
            groups = listOf(
                listOf(TextDesignQuickOption(5), TextDesignQuickOption(2)),
                listOf(TextDesignInvertOption(0), TextDesignQuickOption(1)),
                listOf(HistoryOption(3, R.drawable.imgly_icon_undo, false), HistoryOption(4, R.drawable.imgly_icon_redo, false))
            )
        )
    })

    /**
     * This returns false however the lists are edited.
     */
    override fun hasChanges(): Boolean = false

    override fun hasNonDefaults(): Boolean = false

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigTextDesign> = object : Parcelable.Creator<UiConfigTextDesign> {
            // The parcel goes to the primary constructor, where a fresh instance would get null
            // instead.
            override fun createFromParcel(source: Parcel) = UiConfigTextDesign(source)
            override fun newArray(size: Int) = arrayOfNulls<UiConfigTextDesign>(size)
        }
    }
}
