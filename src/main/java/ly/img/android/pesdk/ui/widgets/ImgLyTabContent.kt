package ly.img.android.pesdk.ui.widgets

/** A page of an [ImgLyTabContentHolder]; its title is shown in the [ImgLyTabBar]. */
interface ImgLyTabContent {
    val titleData: TitleDataSource?

    /** The title of a tab page. */
    open class TitleDataSource(val title: String)
}
