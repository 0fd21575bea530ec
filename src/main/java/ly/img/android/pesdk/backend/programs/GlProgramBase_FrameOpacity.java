/*
 * Wraps a GL program built from a layer vertex shader and a frame-opacity fragment shader and sets
 * its color matrix, image and color offset uniforms. Each setter looks up its uniform location on
 * first use and caches it, and onHandlesInvalid clears the caches so the next call looks them up
 * again.
 */
package ly.img.android.pesdk.backend.programs;

import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.frame.R;

/**
 * This is a {@link GlProgram} which is used to display a texture
 * and change its color according to colorMatrix and colorOffset.
 */
/* package protected */ abstract class GlProgramBase_FrameOpacity extends GlProgram {

    /**
     * A value of -1 marks a handle not yet looked up.
     */
    private int u_colorMatrix_handle = -1;
    private int u_image_handle = -1;
    private int u_colorOffset_handle = -1;

    public GlProgramBase_FrameOpacity() {
        super(new GlVertexShader(R.raw.vertex_shader_layer),
                new GlFragmentShader(R.raw.fragment_shader_frame_opacity));
    }

    public void setUniformColorMatrix(float[] colorMatrix) {
        if (u_colorMatrix_handle == -1) {
            u_colorMatrix_handle = getUniform("u_colorMatrix");
        }
        // Reads 16 floats from index 0 as one column-major 4x4 matrix, since transpose is false.
        GLES20.glUniformMatrix4fv(u_colorMatrix_handle, 1, false, colorMatrix, 0);
    }

    public void setUniformImage(GlTexture texture) {
        if (u_image_handle == -1) {
            u_image_handle = getUniform("u_image");
        }
        // The texture is always sampled from texture unit 0.
        texture.bindTexture(u_image_handle, GLES20.GL_TEXTURE0);
    }

    public void setUniformColorOffset(float r, float g, float b, float a) {
        if (u_colorOffset_handle == -1) {
            u_colorOffset_handle = getUniform("u_colorOffset");
        }

        GLES20.glUniform4f(u_colorOffset_handle, r, g, b, a);
    }

    public void setUniformColorOffset(float[] colorOffset) {
        if (u_colorOffset_handle == -1) {
            u_colorOffset_handle = getUniform("u_colorOffset");
        }

        // Reads four floats (r, g, b, a) starting at index 0.
        GLES20.glUniform4fv(u_colorOffset_handle, 1, colorOffset, 0);
    }

    @Override
    public void onHandlesInvalid() {
        // Resetting to -1 makes each setter fetch a fresh location instead of reusing a stale one.
        u_colorMatrix_handle = -1;
        u_image_handle = -1;
        u_colorOffset_handle = -1;
    }

}
