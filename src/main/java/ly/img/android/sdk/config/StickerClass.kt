/*
 * Copies an optional sticker configuration into a SettingsList through applyOn. It first gathers
 * the bundled categories and stickers from whichever sticker packs are loadable, registering their
 * assets in the config. Then, for each configured field, it clears and refills the matching
 * UiConfigSticker list. A null field leaves its list as it was, except categories: when it is null
 * the sticker lists are set to the bundled defaults. Configured categories either reuse a bundled
 * category by id or are rebuilt from items, where each item reuses a bundled sticker or gets a
 * newly registered ImageStickerAsset.
 */
package ly.img.android.sdk.config

import android.util.Log
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.assets.sticker.animated.StickerPackAnimated
import ly.img.android.pesdk.assets.sticker.emoticons.StickerPackEmoticons
import ly.img.android.pesdk.assets.sticker.shapes.StickerPackShapes
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ColorAsset
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.ImageStickerItem
import ly.img.android.pesdk.ui.panels.item.PersonalStickerAddItem
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem
import ly.img.android.pesdk.ui.panels.item.SpaceItem
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem
import ly.img.android.pesdk.ui.panels.item.StickerColorOption
import ly.img.android.pesdk.ui.panels.item.StickerOption
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

/**
 * Every field is nullable, and applyOn treats null as "not configured" rather than as an empty
 * selection.
 */
class StickerClass {
    /**
     * Order is kept in the option list and duplicates are not removed; COLOR contributes two
     * entries.
     */
    var actions: Array<StickerAction>? = null
    /**
     * Only membership is read; the order of this array has no effect on the result.
     */
    var canvasActions: Array<StickerCanvasAction>? = null
    /**
     * When null, applyOn installs the bundled default category list instead of leaving the sticker
     * lists unchanged.
     */
    var categories: Array<StickerCategoryClass>? = null
    /**
     * Each palette entry must carry a color value, or applyOn throws.
     */
    var colors: Array<ColorPalette>? = null
    /**
     * Written into a static field of ImageStickerAsset, so it affects every personal sticker, not
     * just this settings list.
     */
    var defaultPersonalStickerTintMode: TintMode? = null
    /**
     * Only true adds the personal-sticker entry; null and false behave the same.
     */
    var personalStickers: Boolean? = null
    
    /**
     * Steps run in a fixed order because category resolution near the end looks up ids in the
     * bundled lists built at the start. A RuntimeException from missing required data can leave
     * lists already cleared and only partly refilled.
     */
    fun applyOn(settingsList: SettingsList) {
        try {
            // categoryList is the lookup table for category ids, while pesdkCategoryList becomes
            // the default list when categories is null.
            val categoryList = DataSourceIdItemList<AbstractIdItem>()
            val pesdkCategoryList = DataSourceIdItemList<AbstractIdItem>()
            
            // Each pack has its own try block, so a pack whose classes are absent at runtime is
            // skipped without losing the others.
            try {
                categoryList.add(StickerPackEmoticons.getStickerCategory())
                pesdkCategoryList.add(StickerPackEmoticons.getStickerCategory())
            } catch (e: NoClassDefFoundError) {
                // StickerPackEmoticons is not available
            }
            
            try {
                categoryList.add(StickerPackShapes.getStickerCategory())
                pesdkCategoryList.add(StickerPackShapes.getStickerCategory())
            } catch (e: NoClassDefFoundError) {
                // StickerPackShapes is not available
            }
            
            try {
                categoryList.add(StickerPackAnimated.getStickerCategory())
                // The animated category is always available for id lookup. It joins the default
                // list only when the product is VESDK.
                if (settingsList.product === IMGLYProduct.VESDK) {
                    pesdkCategoryList.add(StickerPackAnimated.getStickerCategory())
                }
            } catch (e: NoClassDefFoundError) {
                // StickerPackAnimated is not available
            }
            
            // This is a flat list of every bundled sticker, used to resolve sticker ids named in
            // configured categories; their assets join the asset config, so they can be added.
            val stickerList = DataSourceIdItemList<AbstractIdItem>()
            
            // Bundled assets are registered even when categories is null, so the default
            // categories can draw their stickers.
            try {
                stickerList.addAll(StickerPackEmoticons.getStickerPack())
                settingsList.getConfig().addAsset(*StickerPackEmoticons.getStickerAssets().toTypedArray())
            } catch (e: NoClassDefFoundError) {
                // StickerPackEmoticons is not available
            }
            
            try {
                stickerList.addAll(StickerPackShapes.getStickerPack())
                settingsList.getConfig().addAsset(*StickerPackShapes.getStickerAssets().toTypedArray())
            } catch (e: NoClassDefFoundError) {
                // StickerPackShapes is not available
            }
            
            try {
                stickerList.addAll(StickerPackAnimated.getStickerPack())
                settingsList.getConfig().addAsset(*StickerPackAnimated.getStickerAssets().toTypedArray())
            } catch (e: NoClassDefFoundError) {
                // StickerPackAnimated is not available
            }
            
            val stickerSettings = settingsList.getSettingsModel(UiConfigSticker::class.java)
            
        
            
            // The color list is replaced: for example, an empty colors array leaves only the
            // pipette item, and two palettes give three items.
            colors?.let { colors ->
                val colorList = stickerSettings.getStickerColorList()
                colorList.clear()
                
                
                // The pipette entry always comes first, ahead of the configured palettes in their
                // given order.
                colorList.add(ColorPipetteItem(R.string.pesdk_common_title_pipettableColor))
                for (colorPalette in colors) {
                    val colorItem = ColorItem(
                        colorPalette.name, 
                        ColorAsset(
                            colorPalette.color?.value 
                            ?: throw RuntimeException("Sticker color value is not defined")
                        )
                    )
                    colorList.add(colorItem)
                }
            }
            
            // This mapping differs from the per-item one further down: SOLID maps to TINT_STICKER
            // and COLORIZED to INK_STICKER here, but to SOLID_STICKER and COLORIZED_STICKER there.
            defaultPersonalStickerTintMode?.let { defaultPersonalStickerTintMode ->
                ImageStickerAsset.PERSONAL_STICKER_OPTION_MODE = when(defaultPersonalStickerTintMode) {
                    TintMode.NONE -> ImageStickerAsset.OPTION_MODE.NO_OPTIONS
                    TintMode.SOLID -> ImageStickerAsset.OPTION_MODE.TINT_STICKER
                    TintMode.COLORIZED -> ImageStickerAsset.OPTION_MODE.INK_STICKER
                    TintMode.ADJUSTMENTS -> ImageStickerAsset.OPTION_MODE.ADJUSTMENT_OPTIONS
                }
            }
        

        
            // The option list is replaced. For example, actions [COLOR, OPACITY] give
            // StickerColorOption(2, 0), StickerColorOption(1, 0) and StickerOption(13), in that
            // order, and an empty array leaves no options.
            actions?.let { actions ->
                val optionList = stickerSettings.getOptionList()
                optionList.clear()
                
                for (stickerAction in actions) {
                    when(stickerAction) {
                        StickerAction.BRIGHTNESS -> {
                            optionList.add(StickerOption(12))
                        } 
                        StickerAction.COLOR -> {
                            // COLOR adds two color options, with ids 2 and then 1, both with 0 as
                            // the second argument.
                            optionList.add(StickerColorOption(2, 0))
                            optionList.add(StickerColorOption(1, 0))
                        } 
                        StickerAction.CONTRAST -> {
                            optionList.add(StickerOption(10))
                        } 
                        StickerAction.OPACITY -> {
                            optionList.add(StickerOption(13))
                        } 
                        StickerAction.REPLACE -> {
                            optionList.add(StickerOption(14))
                        } 
                        StickerAction.SATURATION -> {
                            optionList.add(StickerOption(11))
                        } 
                        StickerAction.STRAIGHTEN -> {
                            optionList.add(StickerOption(5))
                        }
                    }
                }
            }
        

        
            // The quick option list is replaced. Actions absent from canvasActions become
            // null through takeIf. Groups 0, 1 and 2 keep this fixed order whatever the order of
            // canvasActions.
            canvasActions?.let { canvasActions ->
                val quickOptionList = stickerSettings.getQuickOptionList()
                quickOptionList.clear()
                
                // Each group is a two-slot list that may hold nulls. For example, canvasActions
                // [UNDO, ADD] give group 0 [add, null], group 1 [null, null] and group 2 [undo,
                // null].
                arrayOf(
                    // GroupId: 0
                    arrayOf(
                        QuickOptionItem(
                            0, 
                            R.string.pesdk_sticker_button_add, 
                            ImageSource.create(R.drawable.imgly_icon_add)
                        ).takeIf { canvasActions.contains(StickerCanvasAction.ADD) },
                        QuickOptionItem(
                            7, 
                            R.string.pesdk_sticker_button_delete, 
                            ImageSource.create(R.drawable.imgly_icon_delete)
                        ).takeIf { canvasActions.contains(StickerCanvasAction.DELETE) }
                    ).toList(),

                    // GroupId: 1
                    arrayOf(
                        QuickOptionItem(
                            3, 
                            R.string.pesdk_sticker_button_flipH, 
                            ImageSource.create(R.drawable.imgly_icon_horizontal_flip)
                        ).takeIf { canvasActions.contains(StickerCanvasAction.FLIP) },
                        QuickOptionItem(
                            6, 
                            R.string.pesdk_sticker_button_bringToFront, 
                            ImageSource.create(R.drawable.imgly_icon_to_front)
                        ).takeIf { canvasActions.contains(StickerCanvasAction.BRINGTOFRONT) }
                    ).toList(), 

                    // GroupId: 2
                    arrayOf(

                        HistoryOption(9, R.drawable.imgly_icon_undo, false)
                            .takeIf { canvasActions.contains(StickerCanvasAction.UNDO) },
                        HistoryOption(8, R.drawable.imgly_icon_redo, false)
                            .takeIf { canvasActions.contains(StickerCanvasAction.REDO) }
                    ).toList()
                ).let {
                    // All three groups are passed, nulls included, to fillListSpacedByGroups with
                    // 0 as its first argument, and that method fills quickOptionList.
                    SpaceItem.fillListSpacedByGroups(0, quickOptionList, it.toList())
                }
            }
        

        
            
            categories?.let categories@{ categories ->
                val configAssets = settingsList.getConfig()
                val categoryItems = stickerSettings.getStickerLists()
                categoryItems.clear()
                // The personal-sticker entry is added before any configured category, so it heads
                // the list.
                if (personalStickers == true) {
                    categoryItems.add(PersonalStickerAddItem())
                }
                for (stickerCategoryClass in categories) {
                    // A missing category identifier aborts the whole call after categoryItems has
                    // been cleared.
                    val id = stickerCategoryClass.identifier ?: throw RuntimeException("Sticker category must have an identifier")
                    val existingCategory = categoryList.findById(id, true)
                    
                    val items = stickerCategoryClass.items
                    // With no items, the category must already be bundled. Its name and thumbnail
                    // are overridden on the shared bundled object itself, and an unknown id is
                    // only logged and skipped.
                    if (items == null) {
                        if (existingCategory == null) {
                            Log.i("ConfigLoader", "Does not found sticker category with id $id")
                            continue
                        }

                        stickerCategoryClass.thumbnailURI?.uri?.let { uri ->
                            existingCategory.thumbnailSource = ImageSource.create(uri)
                        }
                        stickerCategoryClass.name?.let { name ->
                            existingCategory.name = name
                        }
                        
                        categoryItems.add(existingCategory)
                    } else {
                        // With items, a new category is built, and each item resolves to one
                        // ImageStickerItem in the configured order.
                        val stickerItems = items.map { existingStickerCategoryItem ->
                            val stickerId = existingStickerCategoryItem.identifier ?: throw RuntimeException("Sticker item must have an identifier")
                            // The lookup searches the flat list of every bundled sticker,
                            // regardless of which category it came from.
                            val existingSticker = stickerList.findById(stickerId)
                            // Configured names and thumbnails overwrite the fields of the bundled
                            // sticker object in place.
                            if (existingSticker != null) {
                                existingStickerCategoryItem.name?.let { name ->
                                    existingSticker.name = name
                                }
                                existingStickerCategoryItem.thumbnailURI?.uri?.let { uri ->
                                    existingSticker.thumbnailSource = ImageSource.create(uri)
                                }
                            }
                            (existingSticker as? ImageStickerItem) ?: run {
                                // Register the sticker asset before creating its panel item
                                configAssets.addAsset(true, ImageStickerAsset(
                                    stickerId,
                                    (
                                        existingStickerCategoryItem.stickerURI?.uri?.let { ImageSource.create(it) }
                                        ?: throw RuntimeException("Sticker stickerURI is missing")
                                    ),
                                    when(existingStickerCategoryItem.tintMode) {
                                        // An item without a tint mode gets the same result as
                                        // TintMode.NONE.
                                        null, TintMode.NONE -> ImageStickerAsset.OPTION_MODE.NO_OPTIONS
                                        TintMode.SOLID -> ImageStickerAsset.OPTION_MODE.SOLID_STICKER
                                        TintMode.COLORIZED -> ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER
                                        TintMode.ADJUSTMENTS -> ImageStickerAsset.OPTION_MODE.ADJUSTMENT_OPTIONS
                                    }
                                ))
                                // With no thumbnail URI configured, the sticker image itself
                                // serves as the thumbnail.
                                ImageStickerItem(
                                    stickerId,
                                    existingStickerCategoryItem.name,
                                    existingStickerCategoryItem.thumbnailURI?.uri?.let { ImageSource.create(it) }
                                        ?: existingStickerCategoryItem.stickerURI?.uri?.let { ImageSource.create(it) }
                                )
                            }
                        }
                        
                        // The name falls back from the configured name to the bundled category's
                        // name. The thumbnail tries, in turn, the configured URI, the bundled
                        // thumbnail, the first item that has a thumbnail URI, and finally the
                        // broken-file drawable.
                        val stickerCategoryItem = StickerCategoryItem(
                            id,
                            stickerCategoryClass.name ?: existingCategory?.name,
                            stickerCategoryClass.thumbnailURI?.uri?.let { ImageSource.create(it) }
                                ?: existingCategory?.thumbnailSource
                                ?: ImageSource.create(
                                    stickerCategoryClass.items?.find { it.thumbnailURI?.uri != null }?.thumbnailURI?.uri
                                )
                                ?: ImageSource.create(R.drawable.imgly_broken_or_missing_file),
                            stickerItems
                        )
                        
                        categoryItems.add(stickerCategoryItem)
                    }
                }
            }
            
            // Unlike the other fields, a null categories still rewrites the sticker lists, using
            // the bundled defaults.
            if (categories == null) {
                // Copying into a new ArrayList keeps the insertion at index 0 out of
                // pesdkCategoryList.
                val categoryItems = ArrayList(pesdkCategoryList)
                if (personalStickers == true) {
                    categoryItems.add(0, PersonalStickerAddItem())
                }                
                stickerSettings.setStickerLists(categoryItems)
            }
        } catch (e: NoClassDefFoundError) {
        }
    }
}
