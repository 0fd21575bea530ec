/*
 * Runs the duo-tone fragment shader over the default vertex shader and exposes setters for the
 * image, a float intensity and two vec4 colours, light and dark. Each setter looks its uniform up
 * by name once with getUniform, stores the location in a field starting at -1, and uploads the
 * value. onHandlesInvalid resets all four fields so the next calls look them up again.
 */
package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.filter.R;

abstract class GlProgramBase_DuoTone extends GlProgram {
    // Uniform Handlers
    private int u_image_handle = -1;
    private int u_intensity_handle = -1;
    private int u_light_handle = -1;
    private int u_dark_handle = -1;

    public GlProgramBase_DuoTone() {
        super(new GlVertexShader(R.raw.vertex_shader_default), new GlFragmentShader(R.raw.fragment_shader_duo_tone));
    }

    /**
     * u_image definition and description:
     * sampler2D
     */
    public void setUniformImage(GlTexture texture) {
        if (u_image_handle == -1) {
            u_image_handle = getUniform("u_image");
        }
        // Binds the image on texture unit 0.
        texture.bindTexture(u_image_handle, GLES20.GL_TEXTURE0);
    }

    /**
     * u_intensity definition and description:
     * float
     */
    public void setUniformIntensity(float u_intensity) {
        if (u_intensity_handle == -1) {
            u_intensity_handle = getUniform("u_intensity");
        }
        GLES20.glUniform1f(u_intensity_handle, u_intensity);
    }

    /**
     * u_light definition and description:
     * vec4
     */
    public void setUniformLight(float x, float y, float z, float w) {
        if (u_light_handle == -1) {
            u_light_handle = getUniform("u_light");
        }
        // Both setUniformLight overloads share u_light_handle, so whichever runs first does the
        // lookup.
        GLES20.glUniform4f(u_light_handle, x, y, z, w);
    }
    public void setUniformLight(float[] u_light) {
        if (u_light_handle == -1) {
            u_light_handle = getUniform("u_light");
        }
        // Reads four floats from index 0 of the array.
        GLES20.glUniform4fv(u_light_handle, 1, u_light, 0);
    }

    /**
     * u_dark definition and description:
     * vec4
     */
    public void setUniformDark(float x, float y, float z, float w) {
        if (u_dark_handle == -1) {
            u_dark_handle = getUniform("u_dark");
        }
        GLES20.glUniform4f(u_dark_handle, x, y, z, w);
    }
    public void setUniformDark(float[] u_dark) {
        if (u_dark_handle == -1) {
            u_dark_handle = getUniform("u_dark");
        }
        // Same four-float read as for u_light, here for the dark colour.
        GLES20.glUniform4fv(u_dark_handle, 1, u_dark, 0);
    }


    @Override
    public void onHandlesInvalid() {
        // Resets all four cached locations at once.
        u_image_handle = -1;
        u_intensity_handle = -1;
        u_light_handle = -1;
        u_dark_handle = -1;
    }

}
