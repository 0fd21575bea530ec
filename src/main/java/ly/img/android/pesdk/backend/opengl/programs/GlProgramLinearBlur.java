package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlVirtualMipMapTexture;
import ly.img.android.pesdk.backend.focus.R;

/**
 * Blurs the image more and more from the start position towards the end position. Positions and lengths are in image coordinates;
 * {@link #setChunkWorldCords} tells the program which region it draws.
 */
public class GlProgramLinearBlur extends GlProgram {
    private int texu_image_handle = -1;
    private int lodRectu_image_handle = -1;
    private int u_blurRadius_handle = -1;
    private int u_texSize_handle = -1;
    private int u_delta_handle = -1;
    private int offset_handle = -1;
    private int u_startPosition_handle = -1;
    private int u_endPosition_handle = -1;

    public GlProgramLinearBlur() {
        super(new GlVertexShader(R.raw.vertex_shader_offset), new GlFragmentShader(R.raw.fragment_shader_linear_blur));
    }

    /**
     * Sets whether the image is an external texture and how its virtual mip map of
     * {@code lodCount} levels is read.
     */
    public void setProgramConfig(boolean useDynamicInput, GlVirtualMipMapTexture.VirtualTextureType type, int lodCount) {
        setVirtualTextureConfig(useDynamicInput, type, lodCount);
    }

    /** The image as a virtual mip map: its levels (texu_image) and their rects (lodRectu_image). */
    public void setUniformImage(GlVirtualMipMapTexture texture) {
        if (texu_image_handle == -1) {
            texu_image_handle = getUniform("texu_image");
        }
        if (lodRectu_image_handle == -1) {
            lodRectu_image_handle = getUniform("lodRectu_image");
        }
        texture.bindTexture(texu_image_handle, GLES20.GL_TEXTURE0);
        GLES20.glUniform4iv(lodRectu_image_handle, texture.getLodCount(), texture.getLodRectValues(), 0);
    }

    /** The largest blur radius in image pixels. */
    public void setUniformBlurRadius(float blurRadius) {
        if (u_blurRadius_handle == -1) {
            u_blurRadius_handle = getUniform("u_blurRadius");
        }
        GLES20.glUniform1f(u_blurRadius_handle, convertAbsolute(blurRadius));
    }

    /** Size of the texture in pixels. */
    public void setUniformTexSize(float width, float height) {
        if (u_texSize_handle == -1) {
            u_texSize_handle = getUniform("u_texSize");
        }
        GLES20.glUniform2f(u_texSize_handle, width, height);
    }

    public void setUniformTexSize(int width, int height) {
        setUniformTexSize((float) width, (float) height);
    }

    /** The blur direction. */
    public void setUniformDelta(float x, float y) {
        if (u_delta_handle == -1) {
            u_delta_handle = getUniform("u_delta");
        }
        GLES20.glUniform2f(u_delta_handle, x, y);
    }

    /** The border of the level drawn, as a part of it: left, top, right, bottom. */
    public void setOffset(float left, float top, float right, float bottom) {
        if (offset_handle == -1) {
            offset_handle = getUniform("offset");
        }
        GLES20.glUniform4f(offset_handle, left, top, right, bottom);
    }

    /** The focus point, in image coordinates. */
    public void setUniformStartPosition(float x, float y) {
        if (u_startPosition_handle == -1) {
            u_startPosition_handle = getUniform("u_startPosition");
        }
        GLES20.glUniform2f(u_startPosition_handle, x, y);
    }

    /** End of the focus line, in image coordinates. */
    public void setUniformEndPosition(float x, float y) {
        if (u_endPosition_handle == -1) {
            u_endPosition_handle = getUniform("u_endPosition");
        }
        GLES20.glUniform2f(u_endPosition_handle, x, y);
    }

    @Override
    public void onHandlesInvalid() {
        texu_image_handle = -1;
        lodRectu_image_handle = -1;
        u_blurRadius_handle = -1;
        u_texSize_handle = -1;
        u_delta_handle = -1;
        offset_handle = -1;
        u_startPosition_handle = -1;
        u_endPosition_handle = -1;
    }
}
