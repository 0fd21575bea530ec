package ly.img.android.pesdk.backend.programs;

/**
 * Draws a frame with its color matrix, which carries the frame's opacity.
 */
public class GlProgramFrameOpacity extends GlProgramBase_FrameOpacity {
}
