package ly.img.android.pesdk.backend.opengl.programs;

import ly.img.android.opengl.textures.GlTexture;

/**
 * A filter given as a 3D look up table, stored as tiles in a texture.
 */
public class GlProgram3DLut extends GlProgramBase_3DLut {
    private GlTexture uniformLutTexture;
    private GlTexture uniformImage;
    private int uniformHTileCount;
    private int uniformVTileCount;
    private int uniformTexRes;
    private float uniformIntensity;

    public GlTexture getUniformLutTexture() {
        return uniformLutTexture;
    }

    @Override
    public void setUniformLutTexture(GlTexture texture) {
        uniformLutTexture = texture;
        super.setUniformLutTexture(texture);
    }

    public GlTexture getUniformImage() {
        return uniformImage;
    }

    @Override
    public void setUniformImage(GlTexture texture) {
        uniformImage = texture;
        super.setUniformImage(texture);
    }

    public int getUniformHTileCount() {
        return uniformHTileCount;
    }

    /** Number of tiles in a row of the look up table. */
    public void setUniformHTileCount(int count) {
        uniformHTileCount = count;
        setUniformHTileCount((float) count);
    }

    public int getUniformVTileCount() {
        return uniformVTileCount;
    }

    /** Number of tile rows of the look up table. */
    public void setUniformVTileCount(int count) {
        uniformVTileCount = count;
        setUniformVTileCount((float) count);
    }

    public int getUniformTexRes() {
        return uniformTexRes;
    }

    /** Side of a tile in pixels. */
    public void setUniformTexRes(int size) {
        uniformTexRes = size;
        setUniformTexRes((float) size);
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
