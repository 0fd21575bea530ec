package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings

/**
 * Applies the sharpness of the [ColorAdjustmentSettings]: the same local contrast pass as the
 * clarity, over the direct pixel neighbours.
 */
class RoxSharpnessOperation : RoxClarityOperation() {

    override val intensity: Float
        get() = adjustmentSettings.sharpness

    override val radius: Float
        get() = 0.25f

    override fun flagAsDirty() {
        super.flagAsDirty()
    }
}
