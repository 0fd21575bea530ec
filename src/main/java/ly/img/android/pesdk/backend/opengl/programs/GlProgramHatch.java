package ly.img.android.pesdk.backend.opengl.programs;

/**
 * Draws the image as pen hatching.
 */
public class GlProgramHatch extends GlProgramBase_Hatch {
    /** The hatching is drawn in full unless an intensity is set. */
    private float intensity = 1f;

    @Override
    public void use() {
        super.use();
        super.setIntensity(intensity);
    }

    @Override
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        super.setIntensity(intensity);
    }

    /** Width of the image in pixels. */
    public void setWidth(int width) {
        setWidth((float) width);
    }

    /** Height of the image in pixels. */
    public void setHeight(int height) {
        setHeight((float) height);
    }
}
