package ly.img.android.pesdk.assets.font.basic

import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.ui.panels.item.FontItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

/**
 * The basic fonts of the text tool, read from the app assets.
 */
object FontPackBasic {

    private val FONTS = listOf(
        Triple("imgly_font_dejavu_sans_mono", "DejaVu Sans Mono", "imgly/fonts/basic/DejaVuSansMono.ttf"),
        Triple("imgly_font_dejavu_serif_condensed_bold", "DejaVu Serif Condensed Bold", "imgly/fonts/basic/DejaVuSerifCondensed-Bold.ttf")
    )

    /**
     * @return the list items of the fonts, whose ids name the assets of [getFontAssets].
     */
    @JvmStatic
    fun getFontPack(): DataSourceIdItemList<FontItem> = DataSourceIdItemList<FontItem>().apply {
        FONTS.forEach { (id, name, _) -> add(FontItem(id, name)) }
    }

    /**
     * @return the font assets, to be added to the asset config.
     */
    @JvmStatic
    fun getFontAssets(): List<FontAsset> = FONTS.map { (id, _, path) -> FontAsset(id, path) }
}
