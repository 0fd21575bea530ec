package ly.img.android.pesdk.assets.font.text_design

import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.ui.panels.item.FontItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

/**
 * The fonts the text designs are set in, read from the app assets; the text tool can offer them
 * too.
 */
object FontPackTextDesign {

    private val FONTS = listOf(
        Triple("imgly_font_dejavu_sans_mono_bold", "DejaVu Sans Mono Bold", "imgly/fonts/text_design/DejaVuSansMono-Bold.ttf")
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
