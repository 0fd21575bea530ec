package ly.img.android.pesdk.backend.operator.rox.saver

import ly.img.android.opengl.programs.GlProgramShapeDraw

/** Makes the program the chunk preview is drawn with of [RoxSaverJPEG]. */
object RoxSaverJPEGShapeDrawClosure2 : () -> GlProgramShapeDraw {
    override fun invoke(): GlProgramShapeDraw = GlProgramShapeDraw()
}
