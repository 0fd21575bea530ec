/*
 * Holds the focus panel's UI settings, which are a list of focus options. A config is built with
 * its defaults when no parcel is given, or restored from a Parcel through CREATOR.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.FocusOption
import ly.img.android.pesdk.utils.DataSourceArrayList

open class UiConfigFocus : ImglySettings {

    /**
     * The default options carry ids 0 to 4 in this order. Assigning a new list goes through the
     * ValueImplicit delegate.
     */
    var optionList by ValueImplicit(DataSourceArrayList<FocusOption>().apply {
        this.add(FocusOption(0))
        this.add(FocusOption(1))
        this.add(FocusOption(2))
        this.add(FocusOption(3))
        this.add(FocusOption(4))
    })

    /**
     * Always reports no changes, whatever the list holds.
     */
    override fun hasChanges(): Boolean = false

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()

    @JvmOverloads
    constructor(parcel: Parcel? = null) : super(parcel)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigFocus> = object : Parcelable.Creator<UiConfigFocus> {
            // Rebuilds a config through the parcel constructor.
            override fun createFromParcel(source: Parcel) = UiConfigFocus(source)
            override fun newArray(size: Int) = arrayOfNulls<UiConfigFocus>(size)
        }
    }
}
