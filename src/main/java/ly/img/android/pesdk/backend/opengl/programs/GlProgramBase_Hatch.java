/*
 * Pairs the hatch fragment shader with the default vertex shader and gives setters for five
 * uniforms: the image plus the width, height, delta and intensity floats. Each setter fetches its
 * location by name with getUniform on first use, caches it in a field that holds -1 until then,
 * and uploads the value. onHandlesInvalid resets every field so later calls fetch again.
 */
package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.filter.R;

abstract class GlProgramBase_Hatch extends GlProgram {
    // Uniform Handlers
    private int width_handle = -1;
    private int delta_handle = -1;
    private int u_image_handle = -1;
    private int intensity_handle = -1;
    private int height_handle = -1;

    public GlProgramBase_Hatch() {
        super(new GlVertexShader(R.raw.vertex_shader_default), new GlFragmentShader(R.raw.fragment_shader_hatch));
    }

    /**
     * width definition and description:
     * float
     */
    public void setWidth(float width) {
        // The uniform names here carry no u_ prefix, and the strings passed to getUniform must
        // match the shader's names exactly.
        if (width_handle == -1) {
            width_handle = getUniform("width");
        }
        GLES20.glUniform1f(width_handle, width);
    }

    /**
     * delta definition and description:
     * float
     */
    public void setDelta(float delta) {
        if (delta_handle == -1) {
            delta_handle = getUniform("delta");
        }
        GLES20.glUniform1f(delta_handle, delta);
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
     * intensity definition and description:
     * float
     */
    public void setIntensity(float intensity) {
        if (intensity_handle == -1) {
            intensity_handle = getUniform("intensity");
        }
        GLES20.glUniform1f(intensity_handle, intensity);
    }

    /**
     * height definition and description:
     * float
     */
    public void setHeight(float height) {
        if (height_handle == -1) {
            height_handle = getUniform("height");
        }
        GLES20.glUniform1f(height_handle, height);
    }


    @Override
    public void onHandlesInvalid() {
        // Resets all five locations together.
        width_handle = -1;
        delta_handle = -1;
        u_image_handle = -1;
        intensity_handle = -1;
        height_handle = -1;
    }

}
