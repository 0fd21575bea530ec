package ly.img.android.opengl.programs;

import android.graphics.Color;
import android.opengl.GLES20;

import ly.img.android.R;
import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlTexture;

/**
 * Covers the image outside a circle (a round crop) with the mask color. Positions and sizes are in
 * image coordinates; {@link #setChunkWorldCords} tells which region is drawn.
 */
public class GlProgramCropMask extends GlProgram {
    private int u_image_handle = -1;
    private int u_bgColor_handle = -1;
    private int u_startPosition_handle = -1;
    private int u_size_handle = -1;
    private int u_gradientSize_handle = -1;
    private int u_texSize_handle = -1;

    public GlProgramCropMask() {
        super(new GlVertexShader(R.raw.vertex_shader_default), new GlFragmentShader(R.raw.fragment_shader_crop_mask));
    }

    public void setUniformImage(GlTexture texture) {
        if (u_image_handle == -1) {
            u_image_handle = getUniform("u_image");
        }
        texture.bindTexture(u_image_handle, GLES20.GL_TEXTURE0);
    }

    /** The mask color as an ARGB color int. */
    public void setUniformBgColor(int color) {
        if (u_bgColor_handle == -1) {
            u_bgColor_handle = getUniform("u_bgColor");
        }
        GLES20.glUniform4f(u_bgColor_handle, Color.red(color) / 255f, Color.green(color) / 255f,
                Color.blue(color) / 255f, Color.alpha(color) / 255f);
    }

    /** The center of the circle. */
    public void setUniformStartPosition(float x, float y) {
        if (u_startPosition_handle == -1) {
            u_startPosition_handle = getUniform("u_startPosition");
        }
        GLES20.glUniform2f(u_startPosition_handle, x, y);
    }

    /** The radius of the circle. */
    public void setUniformSize(float size) {
        if (u_size_handle == -1) {
            u_size_handle = getUniform("u_size");
        }
        GLES20.glUniform1f(u_size_handle, size);
    }

    /** The width of the edge over which the mask blends in. */
    public void setUniformGradientSize(float gradientSize) {
        if (u_gradientSize_handle == -1) {
            u_gradientSize_handle = getUniform("u_gradientSize");
        }
        GLES20.glUniform1f(u_gradientSize_handle, gradientSize);
    }

    /** The size of the target in pixels. */
    public void setUniformTexSize(float width, float height) {
        if (u_texSize_handle == -1) {
            u_texSize_handle = getUniform("u_texSize");
        }
        GLES20.glUniform2f(u_texSize_handle, width, height);
    }

    public void setUniformTexSize(int width, int height) {
        setUniformTexSize((float) width, (float) height);
    }

    @Override
    public void onHandlesInvalid() {
        u_image_handle = -1;
        u_bgColor_handle = -1;
        u_startPosition_handle = -1;
        u_size_handle = -1;
        u_gradientSize_handle = -1;
        u_texSize_handle = -1;
    }
}
