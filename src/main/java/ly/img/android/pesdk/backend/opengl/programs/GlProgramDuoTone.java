package ly.img.android.pesdk.backend.opengl.programs;

import android.graphics.Color;

import ly.img.android.opengl.textures.GlTexture;

/**
 * Maps the luminance of the image between a dark and a light color.
 */
public class GlProgramDuoTone extends GlProgramBase_DuoTone {
    private GlTexture uniformImage;
    private int uniformLight;
    private int uniformDark;
    private float uniformIntensity;

    public GlTexture getUniformImage() {
        return uniformImage;
    }

    @Override
    public void setUniformImage(GlTexture texture) {
        uniformImage = texture;
        super.setUniformImage(texture);
    }

    public int getUniformLight() {
        return uniformLight;
    }

    /** The color of the bright tones, as an ARGB color int. */
    public void setUniformLight(int color) {
        uniformLight = color;
        setUniformLight(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
    }

    public int getUniformDark() {
        return uniformDark;
    }

    /** The color of the dark tones, as an ARGB color int. */
    public void setUniformDark(int color) {
        uniformDark = color;
        setUniformDark(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
    }

    public float getUniformIntensity() {
        return uniformIntensity;
    }

    @Override
    public void setUniformIntensity(float intensity) {
        uniformIntensity = intensity;
        super.setUniformIntensity(intensity);
    }
}
