/*
 * Copies text-design settings from a configuration into the UiConfigTextDesign model of a
 * SettingsList. applyOn rebuilds the quick-option bar from canvasActions and the color list from
 * colors, then narrows the existing design list to the configured items. Each null property leaves
 * its part unchanged. A missing optional class silently ends the method and skips any later step.
 */
package ly.img.android.sdk.config

import ly.img.android.pesdk.backend.model.config.ColorAsset
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.SpaceItem
import ly.img.android.pesdk.ui.panels.item.TextDesignColorItem
import ly.img.android.pesdk.ui.panels.item.TextDesignInvertOption
import ly.img.android.pesdk.ui.panels.item.TextDesignQuickOption

class Textdesign {
    var canvasActions: Array<TextdesignCanvasAction>? = null
    var items: Array<ExistingItem>? = null
    var colors: Array<ColorPalette>? = null

    fun applyOn(settingsList: SettingsList) {
        // The optional SDK modules may be missing from the classpath.
        try {
            val textDesignConfig = settingsList.getSettingsModel(UiConfigTextDesign::class.java)

            // The three groups and the position of each entry are fixed here. Listing an action
            // only makes its entry non-null through takeIf, so the order of canvasActions and any
            // duplicates in it have no effect. An empty array gives groups containing only nulls.
            canvasActions?.let { actions ->
                textDesignConfig.quickOptionList.clear()
                SpaceItem.fillListSpacedByGroups(
                    quickOptionsList = textDesignConfig.quickOptionList,
                    groups = listOf(
                        listOf(
                            TextDesignQuickOption(5).takeIf {
                                actions.contains(
                                    TextdesignCanvasAction.ADD
                                )
                            },
                            TextDesignQuickOption(2).takeIf {
                                actions.contains(
                                    TextdesignCanvasAction.DELETE
                                )
                            }
                        ),
                        listOf(
                            TextDesignInvertOption(0).takeIf {
                                actions.contains(
                                    TextdesignCanvasAction.INVERT
                                )
                            },
                            TextDesignQuickOption(1).takeIf {
                                actions.contains(
                                    TextdesignCanvasAction.BRINGTOFRONT
                                )
                            }
                        ),
                        listOf(
                            HistoryOption(3, R.drawable.imgly_icon_undo, false).takeIf {
                                actions.contains(
                                    TextdesignCanvasAction.UNDO
                                )
                            },
                            HistoryOption(4, R.drawable.imgly_icon_redo, false).takeIf {
                                actions.contains(
                                    TextdesignCanvasAction.REDO
                                )
                            }
                        )
                    )
                )
            }

            // The pipette entry always comes first, followed by one TextDesignColorItem per
            // palette in array order. A palette without a color throws a RuntimeException after
            // the list has been cleared, which leaves it partly filled.
            colors?.let {
                val colorList = textDesignConfig.textColorList
                colorList.clear()
                colorList.add(ColorPipetteItem(R.string.pesdk_common_title_pipettableColor))
                it.forEach {
                    colorList.add(
                        TextDesignColorItem(
                            it.name,
                            ColorAsset(
                                it.color?.value ?: throw RuntimeException("TextDesign color value is not defined")
                            )
                        )
                    )
                }
            }

            // retainAll filters the current list in place and keeps its order. It keeps each
            // design whose id equals some item's identifier, so items can never add a design that
            // is not already there. For example, [a, b, c] with items [c, a] becomes [a, c], and
            // an empty items array empties the list.
            items?.let { existingItems ->
                textDesignConfig.textDesignList.retainAll { design -> existingItems.any { design.id == it.identifier } }
            }
        } catch (e: NoClassDefFoundError) {
        }
    }
}
