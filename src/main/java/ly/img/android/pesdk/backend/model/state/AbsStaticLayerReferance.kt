package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface

/**
 * A layer that stands in the layer list for a settings model held once per settings holder, e.g. a
 * singleton layer; [getStatic] finds that model.
 *
 * @param staticClass the class of the settings model this layer stands for
 */
abstract class AbsStaticLayerReferance<T : AbsLayerSettings> : AbsLayerSettings {

    private val staticClass: Class<T>

    constructor(staticClass: Class<T>) : super() {
        this.staticClass = staticClass
    }

    protected constructor(staticClass: Class<T>, parcel: Parcel) : super(parcel) {
        this.staticClass = staticClass
    }

    /**
     * @return the settings model this layer stands for, from the given holder.
     */
    fun getStatic(settingsHolder: SettingsHolderInterface): T = settingsHolder.getSettingsModel(staticClass)
}
