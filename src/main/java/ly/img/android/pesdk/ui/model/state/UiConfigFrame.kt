/*
 * Holds the frame panel's UI settings: the frame items offered, the option buttons and the
 * quick-option row. The frame list is a single instance, held privately and exposed through a val,
 * so each setFrameList overload changes its contents in place rather than replacing the object. A
 * config is created with its defaults, or restored from a Parcel through CREATOR.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.frame.R
import ly.img.android.pesdk.ui.panels.item.FrameItem
import ly.img.android.pesdk.ui.panels.item.FrameOption
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.SpaceFillItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

open class UiConfigFrame : ImglySettings {

    private val frameListValue: DataSourceIdItemList<FrameItem> by ValueImplicit(DataSourceIdItemList<FrameItem>())

    /**
     * Returns the same object as frameListValue, so changes made through it show up in the
     * settings.
     */
    val frameList: DataSourceIdItemList<FrameItem>
        get() = frameListValue

    /**
     * The default option ids 5, 3 and 4 appear in this order, labelled replace, width and opacity.
     */
    var optionList: DataSourceArrayList<OptionItem> by ValueImplicit(DataSourceArrayList<OptionItem>().apply {
        this.add(FrameOption(5, R.string.pesdk_frame_button_replace, ImageSource.create(R.drawable.imgly_icon_replace)))
        this.add(FrameOption(3, R.string.pesdk_frame_button_width, ImageSource.create(R.drawable.imgly_icon_option_align_resize)))
        this.add(FrameOption(4, R.string.pesdk_frame_button_opacity, ImageSource.create(R.drawable.imgly_icon_option_opacity)))
    })

    /**
     * The bring-to-front toggle sits between two space fillers.
     */
    var quickOptionsList: DataSourceArrayList<OptionItem> by ValueImplicit(DataSourceArrayList<OptionItem>().apply {
        this.add(SpaceFillItem(1))
        this.add(ToggleOption(0, R.string.pesdk_frame_button_bringToFront, ImageSource.create(R.drawable.imgly_icon_to_front)))
        this.add(SpaceFillItem(1))
    })

    /**
     * Copies the given items into a new list, then replaces the contents through set.
     */
    fun setFrameList(vararg frameList: FrameItem) {
        val frameListNew = frameList.toList()
        frameListValue.set(frameListNew)
    }

    /**
     * Clears the list, then appends each list in argument order, so duplicates are kept. With no
     * arguments the list ends up empty.
     */
    fun setFrameList(vararg frameLists: ArrayList<FrameItem>) {
        frameList.clear()
        frameLists.forEach {
            frameList.addAll(it)
        }
    }

    /**
     * Replaces the contents with the given list through set, in the same way as the vararg item
     * overload.
     */
    fun setFrameList(frameList: List<FrameItem>) {
        this.frameList.set(frameList)
    }

    override fun hasChanges(): Boolean = false

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()

    @JvmOverloads
    constructor(parcel: Parcel? = null) : super(parcel)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigFrame> = object : Parcelable.Creator<UiConfigFrame> {
            // Restores a config through the parcel constructor.
            override fun createFromParcel(source: Parcel) = UiConfigFrame(source)
            override fun newArray(size: Int) = arrayOfNulls<UiConfigFrame>(size)
        }
    }
}
