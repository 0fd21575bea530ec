package ly.img.android.pesdk.backend.opengl.programs;

import ly.img.android.opengl.textures.GlVirtualMipMapTexture;

/**
 * Blurs the whole image along one direction (u_delta); two passes give the gaussian focus.
 */
public class GlProgramGaussianBlur extends GlProgramBase_GaussianBlur {

    /**
     * Sets whether the image is an external texture and how its virtual mip map of
     * {@code lodCount} levels is read.
     */
    public void setProgramConfig(boolean useDynamicInput, GlVirtualMipMapTexture.VirtualTextureType type, int lodCount) {
        setVirtualTextureConfig(useDynamicInput, type, lodCount);
    }

    /** Size of the texture in pixels. */
    public void setUniformTexSize(int width, int height) {
        setUniformTexSize((float) width, (float) height);
    }
}
