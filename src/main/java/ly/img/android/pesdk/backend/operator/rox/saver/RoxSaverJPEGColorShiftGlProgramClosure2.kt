package ly.img.android.pesdk.backend.operator.rox.saver

import ly.img.android.opengl.programs.GlProgramShiftOrderAndConvertToYUV

/** Makes the program that turns a chunk into encoder order of [RoxSaverJPEG]. */
object RoxSaverJPEGColorShiftGlProgramClosure2 : () -> GlProgramShiftOrderAndConvertToYUV {
    override fun invoke(): GlProgramShiftOrderAndConvertToYUV = GlProgramShiftOrderAndConvertToYUV()
}
