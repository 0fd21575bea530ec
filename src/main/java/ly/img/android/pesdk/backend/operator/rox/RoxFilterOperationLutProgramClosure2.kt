package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.pesdk.backend.opengl.programs.GlProgram3DLut

/** Makes the LUT program of [RoxFilterOperation]. */
object RoxFilterOperationLutProgramClosure2 : () -> GlProgram3DLut {
    override fun invoke(): GlProgram3DLut = GlProgram3DLut()
}
