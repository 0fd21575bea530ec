package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.pesdk.backend.opengl.programs.GlProgramDuoTone

/** Makes the duotone program of [RoxFilterOperation]. */
object RoxFilterOperationDuoToneProgramClosure2 : () -> GlProgramDuoTone {
    override fun invoke(): GlProgramDuoTone = GlProgramDuoTone()
}
