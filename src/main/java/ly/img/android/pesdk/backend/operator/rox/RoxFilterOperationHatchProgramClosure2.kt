package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.pesdk.backend.opengl.programs.GlProgramHatch

/** Makes the hatch program of [RoxFilterOperation]. */
object RoxFilterOperationHatchProgramClosure2 : () -> GlProgramHatch {
    override fun invoke(): GlProgramHatch = GlProgramHatch()
}
