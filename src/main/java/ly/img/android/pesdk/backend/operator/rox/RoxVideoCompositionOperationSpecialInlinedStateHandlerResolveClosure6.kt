/*
 * Wraps the VideoCompositionSettings state model lookup in a no-argument function that resolves it
 * through the bound object's state handler.
 */
package ly.img.android.pesdk.backend.operator.rox

import kotlin.jvm.functions.Function0
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable

class RoxVideoCompositionOperationSpecialInlinedStateHandlerResolveClosure6(
  private val stateHandlerBindable: StateHandlerBindable
) : Function0<VideoCompositionSettings> {
  /**
   * Nothing is cached here, so each call repeats the lookup by class.
   */
  override fun invoke(): VideoCompositionSettings =
      stateHandlerBindable.stateHandler.getStateModel(VideoCompositionSettings::class.java)
}
