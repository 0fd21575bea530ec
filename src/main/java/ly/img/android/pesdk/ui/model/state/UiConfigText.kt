package ly.img.android.pesdk.ui.model.state

import android.graphics.Color
import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.assets.font.basic.FontPackBasic
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ColorAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem
import ly.img.android.pesdk.ui.panels.item.FontItem
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.SpaceItem
import ly.img.android.pesdk.ui.panels.item.TextStickerAlignOption
import ly.img.android.pesdk.ui.panels.item.TextStickerColorOption
import ly.img.android.pesdk.ui.panels.item.TextStickerOption
import ly.img.android.pesdk.ui.panels.item.TextStickerQuickOption
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * The fonts, colors and options the text tool offers, and the look of a new text.
 */
open class UiConfigText @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /** The options of a selected text: font, color, background color and alignment. */
    var optionList: DataSourceArrayList<OptionItem> by ValueImplicit(DataSourceArrayList<OptionItem>().apply {
        add(TextStickerOption(2))
        add(TextStickerColorOption(3, 0))
        add(TextStickerColorOption(4, 0))
        add(TextStickerAlignOption(5, Paint.Align.CENTER))
    })

    /** The quick options over the canvas: add and delete, bring to front, undo and redo. */
    var quickOptionsList: DataSourceArrayList<OptionItem> by ValueImplicit(DataSourceArrayList<OptionItem>().also {
        SpaceItem.fillListSpacedByGroups(
            list = it,
            groups = listOf(
                listOf(TextStickerQuickOption(0), TextStickerQuickOption(9)),
                listOf(TextStickerQuickOption(8)),
                listOf(HistoryOption(11, R.drawable.imgly_icon_undo, false), HistoryOption(12, R.drawable.imgly_icon_redo, false))
            )
        )
    })

    /** The fonts the text tool offers; the ids name [ly.img.android.pesdk.backend.model.config.FontAsset]s. */
    var fontList: DataSourceIdItemList<FontItem> by ValueImplicit(FontPackBasic.getFontPack())

    /** The text colors; the pipette comes first. */
    var textColorList: DataSourceArrayList<ColorItem> by ValueImplicit(DataSourceArrayList<ColorItem>().apply {
        add(ColorPipetteItem(R.string.pesdk_common_title_pipettableColor))
        DEFAULT_COLORS.forEach { add(ColorItem(null as String?, ColorAsset(it))) }
    })

    /** The text background colors; the pipette comes first. */
    var textBackgroundColorList: DataSourceArrayList<ColorItem> by ValueImplicit(DataSourceArrayList<ColorItem>().apply {
        add(ColorPipetteItem(R.string.pesdk_common_title_pipettableColor))
        add(ColorItem(null as String?, ColorAsset(Color.TRANSPARENT)))
        DEFAULT_COLORS.forEach { add(ColorItem(null as String?, ColorAsset(it))) }
    })

    /** Backing value of [defaultFontId]. */
    private var defaultFontIdValue: String? by ValueImp(null, String::class.java, RevertStrategy.NONE, false, arrayOf<String>())

    /** The text color of a new text. */
    var defaultTextColor: Int by ValueImp(Color.WHITE, Int::class.javaObjectType, RevertStrategy.NONE, false, arrayOf<String>())

    /** The background color of a new text. */
    @get:JvmName("getDefaultTextBackgroundColor_2")
    var defaultTextBackgroundColor: Int by ValueImp(Color.TRANSPARENT, Int::class.javaObjectType, RevertStrategy.NONE, false, arrayOf<String>())

    /** The alignment of a new text. */
    var defaultTextAlignment: Paint.Align by ValueImp(Paint.Align.CENTER, Paint.Align::class.java, RevertStrategy.NONE, false, arrayOf<String>())

    /** The font of a new text: the set default, else the first font of [fontList]. */
    var defaultFontId: String?
        get() = defaultFontIdValue ?: fontList.firstOrNull()?.id
        set(value) {
            defaultFontIdValue = value
        }

    override fun hasChanges(): Boolean = false

    override fun hasNonDefaults(): Boolean = false

    companion object {
        /** The colours that the colour lists of the editor offer by default, after the pipette. */
        internal val DEFAULT_COLORS = intArrayOf(
            Color.WHITE, Color.GRAY, Color.BLACK, Color.RED, 0xFFFF8000.toInt(), Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA
        )

        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigText> = object : Parcelable.Creator<UiConfigText> {
            override fun createFromParcel(source: Parcel) = UiConfigText(source)
            override fun newArray(size: Int) = arrayOfNulls<UiConfigText>(size)
        }
    }
}
