/*
 * Wraps the adjustment fragment shader with the default vertex shader and exposes setters for its
 * nine uniforms: a colour matrix, a vec4 colour offset, the input image and six floats. Each
 * setter fetches its uniform location by name once through getUniform, keeps it in a field that
 * starts at -1, and then sends the value with the matching GLES20 call. Setters can run in any
 * order, but glUniform calls act on the program currently in use, so this one must be active.
 * onHandlesInvalid clears all cached locations together.
 */
package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.adjustment.R;

abstract class GlProgramBase_Adjust extends GlProgram {
    // Uniform Handlers
    private int u_colorMatrix_handle = -1;
    private int u_image_handle = -1;
    private int u_blacks_handle = -1;
    private int u_gamma_handle = -1;
    private int u_highlights_handle = -1;
    private int u_shadows_handle = -1;
    private int u_colorOffset_handle = -1;
    private int u_whites_handle = -1;
    private int u_temperature_handle = -1;

    public GlProgramBase_Adjust() {
        super(new GlVertexShader(R.raw.vertex_shader_default), new GlFragmentShader(R.raw.fragment_shader_adjust));
    }

    /**
     * u_colorMatrix definition and description:
     * mat4
     *
     * Brightness, Contrast and Saturation
     */
    public void setUniformColorMatrix(float[] u_colorMatrix) {
        // A getUniform result of -1 leaves this check true, so the name is looked up again on each
        // call.
        if (u_colorMatrix_handle == -1) {
            u_colorMatrix_handle = getUniform("u_colorMatrix");
        }
        // Reads 16 floats from index 0 as one column-major mat4. GLES 2.0 requires the transpose
        // flag to be false, so a row-major array must be transposed before it is passed in.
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
        // Binds the image on texture unit 0, the only sampler this program sets.
        texture.bindTexture(u_image_handle, GLES20.GL_TEXTURE0);
    }

    /**
     * u_blacks definition and description:
     * float
     */
    public void setUniformBlacks(float u_blacks) {
        if (u_blacks_handle == -1) {
            u_blacks_handle = getUniform("u_blacks");
        }
        GLES20.glUniform1f(u_blacks_handle, u_blacks);
    }

    /**
     * u_gamma definition and description:
     * float
     */
    public void setUniformGamma(float u_gamma) {
        if (u_gamma_handle == -1) {
            u_gamma_handle = getUniform("u_gamma");
        }
        GLES20.glUniform1f(u_gamma_handle, u_gamma);
    }

    /**
     * u_highlights definition and description:
     * float
     */
    public void setUniformHighlights(float u_highlights) {
        if (u_highlights_handle == -1) {
            u_highlights_handle = getUniform("u_highlights");
        }
        GLES20.glUniform1f(u_highlights_handle, u_highlights);
    }

    /**
     * u_shadows definition and description:
     * float
     */
    public void setUniformShadows(float u_shadows) {
        if (u_shadows_handle == -1) {
            u_shadows_handle = getUniform("u_shadows");
        }
        GLES20.glUniform1f(u_shadows_handle, u_shadows);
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
        // Reads four floats starting at index 0, so the array must hold at least four. The upload
        // matches the four-argument overload above.
        GLES20.glUniform4fv(u_colorOffset_handle, 1, u_colorOffset, 0);
    }

    /**
     * u_whites definition and description:
     * float
     */
    public void setUniformWhites(float u_whites) {
        if (u_whites_handle == -1) {
            u_whites_handle = getUniform("u_whites");
        }
        GLES20.glUniform1f(u_whites_handle, u_whites);
    }

    /**
     * u_temperature definition and description:
     * float
     */
    public void setUniformTemperature(float u_temperature) {
        if (u_temperature_handle == -1) {
            u_temperature_handle = getUniform("u_temperature");
        }
        GLES20.glUniform1f(u_temperature_handle, u_temperature);
    }


    @Override
    public void onHandlesInvalid() {
        // Clears all nine cached locations so each setter looks its uniform up again on its next
        // call.
        u_colorMatrix_handle = -1;
        u_image_handle = -1;
        u_blacks_handle = -1;
        u_gamma_handle = -1;
        u_highlights_handle = -1;
        u_shadows_handle = -1;
        u_colorOffset_handle = -1;
        u_whites_handle = -1;
        u_temperature_handle = -1;
    }

}
