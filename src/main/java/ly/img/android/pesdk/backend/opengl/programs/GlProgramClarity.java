package ly.img.android.pesdk.backend.opengl.programs;

/**
 * Local contrast (clarity) with a color matrix.
 */
public class GlProgramClarity extends GlProgramBase_Clarity {
}
