/*
 * Supplies TransformSettings on demand by fetching the model from the bindable's state handler
 * whenever it is invoked, with no caching.
 */
package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable

class RoxFocusOperationSpecialInlinedStateHandlerResolveClosure3(private val bindable: StateHandlerBindable) : () -> TransformSettings {
    override fun invoke(): TransformSettings = bindable.stateHandler.getStateModel(TransformSettings::class.java)
}
