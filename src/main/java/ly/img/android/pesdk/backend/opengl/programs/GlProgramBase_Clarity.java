/*
 * Binds the clarity fragment shader to the default vertex shader and gives setters for five
 * uniforms: pixel dimension, clarity amount, colour matrix, colour offset and the input image.
 * Each setter resolves its location by name through getUniform the first time, caches it in a
 * field initialised to -1, and uploads the value with the matching GLES20 call. onHandlesInvalid
 * sets every field back to -1 so locations are fetched again.
 */
package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.adjustment.R;

abstract class GlProgramBase_Clarity extends GlProgram {
    // Uniform Handlers
    private int u_pixelDimension_handle = -1;
    private int u_clarity_handle = -1;
    private int u_colorMatrix_handle = -1;
    private int u_image_handle = -1;
    private int u_colorOffset_handle = -1;

    public GlProgramBase_Clarity() {
        super(new GlVertexShader(R.raw.vertex_shader_default), new GlFragmentShader(R.raw.fragment_shader_clarity));
    }

    /**
     * u_pixelDimension definition and description:
     * vec2
     */
    public void setUniformPixelDimension(float x, float y) {
        if (u_pixelDimension_handle == -1) {
            u_pixelDimension_handle = getUniform("u_pixelDimension");
        }
        GLES20.glUniform2f(u_pixelDimension_handle, x, y);
    }
    public void setUniformPixelDimension(float[] u_pixelDimension) {
        if (u_pixelDimension_handle == -1) {
            u_pixelDimension_handle = getUniform("u_pixelDimension");
        }
        // Reads two floats from index 0, so the array needs at least that many.
        GLES20.glUniform2fv(u_pixelDimension_handle, 1, u_pixelDimension, 0);
    }

    /**
     * u_clarity definition and description:
     * float
     */
    public void setUniformClarity(float u_clarity) {
        if (u_clarity_handle == -1) {
            u_clarity_handle = getUniform("u_clarity");
        }
        GLES20.glUniform1f(u_clarity_handle, u_clarity);
    }

    /**
     * u_colorMatrix definition and description:
     * mat4
     *
     * Brightness, Contrast and Saturation
     */
    public void setUniformColorMatrix(float[] u_colorMatrix) {
        if (u_colorMatrix_handle == -1) {
            u_colorMatrix_handle = getUniform("u_colorMatrix");
        }
        // Uploads one column-major mat4 from 16 floats at index 0, with transpose false as GLES
        // 2.0 requires.
        GLES20.glUniformMatrix4fv(u_colorMatrix_handle, 1, false, u_colorMatrix, 0);
    }

    /**
     * u_image definition and description:
     * sampler2D
     */
    public void setUniformImage(GlTexture texture) {
        if (u_image_handle == -1) {
            u_image_handle = getUniform("u_image");
        }
        // The image goes on texture unit 0, the only unit this program binds.
        texture.bindTexture(u_image_handle, GLES20.GL_TEXTURE0);
    }

    /**
     * u_colorOffset definition and description:
     * vec4
     *
     * A constant colorOffset that is added to each fragment
     */
    public void setUniformColorOffset(float x, float y, float z, float w) {
        if (u_colorOffset_handle == -1) {
            u_colorOffset_handle = getUniform("u_colorOffset");
        }
        GLES20.glUniform4f(u_colorOffset_handle, x, y, z, w);
    }
    public void setUniformColorOffset(float[] u_colorOffset) {
        if (u_colorOffset_handle == -1) {
            u_colorOffset_handle = getUniform("u_colorOffset");
        }
        // Reads four floats from index 0, matching the four-argument overload above.
        GLES20.glUniform4fv(u_colorOffset_handle, 1, u_colorOffset, 0);
    }


    @Override
    public void onHandlesInvalid() {
        // All five fields are reset together, so no setter keeps a location from before the
        // handles became invalid.
        u_pixelDimension_handle = -1;
        u_clarity_handle = -1;
        u_colorMatrix_handle = -1;
        u_image_handle = -1;
        u_colorOffset_handle = -1;
    }

}
