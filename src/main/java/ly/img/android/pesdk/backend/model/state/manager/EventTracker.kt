package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel

/**
 * Base of a tracker that a host puts into a [SettingsList] by [SettingsList.setEventTracker]: it
 * travels with the list into the editor and is registered there for the events of its event
 * accessor like every other model.
 */
abstract class EventTracker : ImglySettings {

    constructor() : super()

    protected constructor(parcel: Parcel?) : super(parcel)

    override fun hasChanges(): Boolean = false

    override fun hasNonDefaults(): Boolean = false
}
