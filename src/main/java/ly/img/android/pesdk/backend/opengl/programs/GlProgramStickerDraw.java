package ly.img.android.pesdk.backend.opengl.programs;

/**
 * Draws a sticker with its color matrix, marking the part outside its range.
 */
public class GlProgramStickerDraw extends GlProgramBase_StickerDraw {
}
