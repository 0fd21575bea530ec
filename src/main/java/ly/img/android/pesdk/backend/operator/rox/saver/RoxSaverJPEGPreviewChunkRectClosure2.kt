package ly.img.android.pesdk.backend.operator.rox.saver

import ly.img.android.opengl.canvas.GlRect

/** Makes the shape the chunk preview is drawn with of [RoxSaverJPEG]. */
object RoxSaverJPEGPreviewChunkRectClosure2 : () -> GlRect {
    override fun invoke(): GlRect = GlRect()
}
