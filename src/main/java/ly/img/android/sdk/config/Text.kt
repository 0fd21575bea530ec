/*
 * Holds the text tool's settings from a configuration and copies them into a SettingsList through
 * applyOn. A null property leaves the matching part of the SettingsList unchanged. The exception
 * is fonts: when it is null, the font list is reset to the basic pack. applyOn first registers the
 * fonts of the two optional font packs. It then rebuilds the option, quick-option, font and color
 * lists in a fixed order and finally sets a global emoji flag. A missing optional class silently
 * ends the remaining steps, while a missing font identifier or color value throws.
 */
package ly.img.android.sdk.config

import android.graphics.Paint
import android.util.Log
import ly.img.android.pesdk.assets.font.basic.FontPackBasic
import ly.img.android.pesdk.assets.font.text_design.FontPackTextDesign
import ly.img.android.pesdk.backend.layer.TextGlLayer
import ly.img.android.pesdk.backend.model.config.ColorAsset
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem
import ly.img.android.pesdk.ui.panels.item.FontItem
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.SpaceItem
import ly.img.android.pesdk.ui.panels.item.TextStickerAlignOption
import ly.img.android.pesdk.ui.panels.item.TextStickerColorOption
import ly.img.android.pesdk.ui.panels.item.TextStickerOption
import ly.img.android.pesdk.ui.panels.item.TextStickerQuickOption
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

class Text {
    /**
     * When non-null, this replaces the font list. Each element needs an identifier, and an
     * identifier not found in a loaded pack also needs a font URI to produce an entry.
     */
    var fonts: Array<FontElement>? = null
    var actions: Array<TextAction>? = null
    var canvasActions: Array<StickerCanvasAction>? = null
    var defaultTextColor: Color? = null
    var textColors: Array<ColorPalette>? = null
    var backgroundColors: Array<ColorPalette>? = null
    /**
     * This is written to a static flag on TextGlLayer, so the value is not limited to the given
     * settings list.
     */
    var allowEmojis = false

    fun applyOn(settingsList: SettingsList) {
        // The optional SDK modules may be missing from the classpath.
        try {
            // This gathers the items of whichever font packs load, only so that configured fonts
            // can be looked up by identifier below. Each pack that loads also registers its font
            // assets, whether or not fonts mentions them.
            val existingItems = DataSourceIdItemList<FontItem>()
            try {
                existingItems.addAll(FontPackBasic.getFontPack())
                settingsList.config.addAsset(*FontPackBasic.getFontAssets().toTypedArray())
            } catch (e: NoClassDefFoundError) {
            }
            try {
                existingItems.addAll(FontPackTextDesign.getFontPack())
                settingsList.config.addAsset(*FontPackTextDesign.getFontAssets().toTypedArray())
            } catch (e: NoClassDefFoundError) {
            }
            val assetConfig = settingsList.config
            val textAssets = settingsList.getSettingsModel(UiConfigText::class.java)
            val fonts: Array<FontElement>? = this.fonts

            // The option list is replaced with one entry per action, in array order. A repeated
            // action adds a duplicate entry, and an empty array leaves the list empty.
            actions?.let {
                val option = textAssets.optionList
                option.clear()
                it.forEach {
                    val optionItem = when (it) {
                        TextAction.ALIGNMENT -> TextStickerAlignOption(5, Paint.Align.CENTER)
                        TextAction.FONT -> TextStickerOption(2)
                        TextAction.COLOR -> TextStickerColorOption(3, 0)
                        TextAction.BACKGROUNDCOLOR -> TextStickerColorOption(4, 0)
                    }
                    option.add(optionItem)
                }
            }

            // The groups and their order are fixed here. canvasActions only decides, through
            // takeIf, which entries are non-null, so its own order and any duplicates have no
            // effect.
            canvasActions?.let { actions ->
                textAssets.quickOptionsList.clear()
                SpaceItem.fillListSpacedByGroups(
                    quickOptionsList = textAssets.quickOptionsList,
                    groups = listOf(
                        listOf(
                            TextStickerQuickOption(0).takeIf {
                                actions.contains(
                                    StickerCanvasAction.ADD
                                )
                            },
                            TextStickerQuickOption(9).takeIf {
                                actions.contains(
                                    StickerCanvasAction.DELETE
                                )
                            }
                        ),
                        listOf(
                            TextStickerQuickOption(8)
                                .takeIf {
                                    actions.contains(
                                        StickerCanvasAction.BRINGTOFRONT
                                    )
                                }
                        ),
                        listOf(
                            HistoryOption(11, R.drawable.imgly_icon_undo, false).takeIf {
                                actions.contains(
                                    StickerCanvasAction.UNDO
                                )
                            },
                            HistoryOption(12, R.drawable.imgly_icon_redo, false).takeIf {
                                actions.contains(
                                    StickerCanvasAction.REDO
                                )
                            }
                        )
                    )
                )
            }

            // Each configured font is resolved in this order: first an item from a loaded pack,
            // renamed if a name is given; otherwise a FontAsset registered from its URI plus a new
            // FontItem; otherwise an error is logged and the font is skipped. For example, an
            // identifier found in neither pack with a null fontURI adds no entry.
            fonts?.let {
                val option: MutableList<FontItem> = textAssets.fontList
                option.clear()
                for (element in it) {
                    // A null identifier throws a RuntimeException that the NoClassDefFoundError
                    // catch does not handle, so the font list is left cleared and partly filled.
                    val identifier = element.identifier
                        ?: throw RuntimeException("Font identifier needs to be not null")
                    val name = element.name
                    var inAvailableFont = existingItems.findById(identifier)
                    if (inAvailableFont != null && name != null) {
                        // The rename applies to the item that was obtained from the pack.
                        inAvailableFont.name = name
                    }
                    inAvailableFont
                        ?: element.fontURI?.uri?.let {
                            assetConfig.addAsset(
                                true,
                                FontAsset(identifier, it)
                            )
                            inAvailableFont = FontItem(identifier, name)
                        }
                    inAvailableFont?.let { option.add(it) }
                        ?: Log.e(
                            "ConfigLoader",
                            "Cant find font with id $identifier"
                        )
                }
            } ?: run {
                // With no fonts configured, the list becomes the basic pack's items. If that pack
                // is missing, the resulting NoClassDefFoundError skips every later step, including
                // colors and the emoji flag.
                textAssets.fontList = FontPackBasic.getFontPack()
            }
            defaultTextColor?.let {
                textAssets.defaultTextColor = it.value
            }
            // The list is rebuilt as a pipette entry followed by one ColorItem per palette. A
            // palette without a color throws after the list has been cleared, which leaves the
            // list partial.
            textColors?.let {
                val colorList = textAssets.textColorList
                colorList.clear()
                colorList.add(ColorPipetteItem(R.string.pesdk_common_title_pipettableColor))
                it.forEach {
                    colorList.add(
                        ColorItem(
                            it.name,
                            ColorAsset(
                                it.color?.value ?: throw RuntimeException("Text color value is not defined")
                            )
                        )
                    )
                }
            }
            // The background color list is built the same way as the text colors, with the same
            // throw on a palette that has no color.
            backgroundColors?.let {
                val colorList = textAssets.textBackgroundColorList
                colorList.clear()
                colorList.add(ColorPipetteItem(R.string.pesdk_common_title_pipettableColor))
                it.forEach {
                    colorList.add(
                        ColorItem(
                            it.name,
                            ColorAsset(
                                it.color?.value ?: throw RuntimeException("Text background color value is not defined")
                            )
                        )
                    )
                }
            }
            // This line runs only when no earlier step threw, so an aborted applyOn keeps the
            // previous flag value.
            TextGlLayer.ALLOW_SYSTEM_EMOJI = allowEmojis
        } catch (e: NoClassDefFoundError) {
        }
    }
}
