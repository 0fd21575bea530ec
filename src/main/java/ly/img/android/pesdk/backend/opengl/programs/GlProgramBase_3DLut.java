/*
 * Holds a GL program that pairs the default vertex shader with the 3D LUT fragment shader, and
 * gives typed setters for its six uniforms. Each setter looks up its uniform location by name with
 * getUniform on first use and caches it in a field that starts at -1. It then uploads the value.
 * onHandlesInvalid puts every field back to -1, so the next call looks the location up again. The
 * LUT texture and the image are bound to different texture units, so both samplers can be read in
 * one draw.
 */
package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.filter.R;

abstract class GlProgramBase_3DLut extends GlProgram {
    // Uniform Handlers
    private int u_lutTexture_handle = -1;
    private int u_hTileCount_handle = -1;
    private int u_image_handle = -1;
    private int u_texRes_handle = -1;
    private int u_intensity_handle = -1;
    private int u_vTileCount_handle = -1;

    public GlProgramBase_3DLut() {
        super(new GlVertexShader(R.raw.vertex_shader_default), new GlFragmentShader(R.raw.fragment_shader_3d_lut));
    }

    /**
     * u_lutTexture definition and description:
     * sampler2D
     */
    public void setUniformLutTexture(GlTexture texture) {
        // If getUniform itself returns -1, this check stays true and the lookup is repeated on
        // every call.
        if (u_lutTexture_handle == -1) {
            u_lutTexture_handle = getUniform("u_lutTexture");
        }
        // Binds the LUT on texture unit 0 while the image uses unit 1; putting both on one unit
        // would let the second binding replace the first.
        texture.bindTexture(u_lutTexture_handle, GLES20.GL_TEXTURE0);
    }

    /**
     * u_hTileCount definition and description:
     * float
     */
    public void setUniformHTileCount(float u_hTileCount) {
        if (u_hTileCount_handle == -1) {
            u_hTileCount_handle = getUniform("u_hTileCount");
        }
        GLES20.glUniform1f(u_hTileCount_handle, u_hTileCount);
    }

    /**
     * u_image definition and description:
     * sampler2D
     */
    public void setUniformImage(GlTexture texture) {
        if (u_image_handle == -1) {
            u_image_handle = getUniform("u_image");
        }
        texture.bindTexture(u_image_handle, GLES20.GL_TEXTURE1);
    }

    /**
     * u_texRes definition and description:
     * float
     */
    public void setUniformTexRes(float u_texRes) {
        if (u_texRes_handle == -1) {
            u_texRes_handle = getUniform("u_texRes");
        }
        GLES20.glUniform1f(u_texRes_handle, u_texRes);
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
     * u_vTileCount definition and description:
     * float
     */
    public void setUniformVTileCount(float u_vTileCount) {
        if (u_vTileCount_handle == -1) {
            u_vTileCount_handle = getUniform("u_vTileCount");
        }
        GLES20.glUniform1f(u_vTileCount_handle, u_vTileCount);
    }


    @Override
    public void onHandlesInvalid() {
        // All six fields are reset together. A field left out here would keep its old location and
        // skip the lookup after the handles change.
        u_lutTexture_handle = -1;
        u_hTileCount_handle = -1;
        u_image_handle = -1;
        u_texRes_handle = -1;
        u_intensity_handle = -1;
        u_vTileCount_handle = -1;
    }

}
