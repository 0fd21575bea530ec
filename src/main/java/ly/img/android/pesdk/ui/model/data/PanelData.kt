package ly.img.android.pesdk.ui.model.data

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.AbstractAsset
import ly.img.android.pesdk.ui.panels.AbstractToolPanel

/**
 * Names the tool panel class that opens for a tool id.
 *
 * @param id the tool id, e.g. "imgly_tool_filter"
 * @param panelClass the panel class; it needs a constructor that takes the StateHandler
 */
class PanelData : AbstractAsset {

    val panelClass: Class<out AbstractToolPanel>

    constructor(id: String, panelClass: Class<out AbstractToolPanel>) : super(id) {
        this.panelClass = panelClass
    }

    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel) : super(parcel) {
        panelClass = Class.forName(parcel.readString()!!) as Class<out AbstractToolPanel>
    }

    override fun getConfigType(): Class<out AbstractAsset> = PanelData::class.java

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(panelClass.name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PanelData> = object : Parcelable.Creator<PanelData> {
            override fun createFromParcel(source: Parcel) = PanelData(source)
            override fun newArray(size: Int) = arrayOfNulls<PanelData>(size)
        }
    }
}
