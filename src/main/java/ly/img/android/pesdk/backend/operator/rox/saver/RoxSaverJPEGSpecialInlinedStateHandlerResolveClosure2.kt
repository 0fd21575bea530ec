/*
 * Function object that fetches the PhotoEditorSaveSettings state model from the bindable's current
 * stateHandler on every call, not once at construction.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable

class RoxSaverJPEGSpecialInlinedStateHandlerResolveClosure2(private val bindable: StateHandlerBindable) :
    () -> PhotoEditorSaveSettings {
  override fun invoke(): PhotoEditorSaveSettings = bindable.stateHandler.getStateModel(PhotoEditorSaveSettings::class.java)
}
