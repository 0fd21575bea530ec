/*
 * Holds the UI theme as a parcelable ImglySettings value: a style resource id that defaults to 0.
 * CREATOR rebuilds it through the protected parcel constructor.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StyleRes
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * Configuration of the UI theme.
 **/
open class UiConfigTheme : ImglySettings {

    constructor() : super()

    /**
     * Used by CREATOR below to restore the settings from a parcel.
     */
    protected constructor(parcel: Parcel) : super(parcel)

    /**
     * Resource id of style used in all UI components.
     */
    @get:StyleRes
    var theme: Int by ValueImp(
        0, Int::class.javaObjectType, RevertStrategy.NONE, false, arrayOf<String>(), null, null, null, null, null
    )

    /**
     * Public copy, made by super.clone().
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UiConfigTheme> {
            override fun newArray(size: Int): Array<UiConfigTheme?> = arrayOfNulls(size)
            override fun createFromParcel(source: Parcel) = UiConfigTheme(source)
        }
    }
}
