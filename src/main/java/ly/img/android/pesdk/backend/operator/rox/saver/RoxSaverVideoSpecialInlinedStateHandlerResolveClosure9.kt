/*
 * Wraps a state-handler-bound object as a no-argument function yielding its
 * VideoEditorSaveSettings model.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable

/**
 * Resolves the [VideoEditorSaveSettings] state model from the bound state handler.
 */
class RoxSaverVideoSpecialInlinedStateHandlerResolveClosure9(val obj: StateHandlerBindable) :
  kotlin.Function0<VideoEditorSaveSettings>
{
  /**
   * Nothing is stored here, so each invoke asks the handler again.
   */
  override fun invoke(): VideoEditorSaveSettings = obj.stateHandler.getStateModel(VideoEditorSaveSettings::class.java)
}
