/*
 * Wraps a GLES 2.0 program built from a layer vertex shader and a sticker fragment shader, and
 * gives typed setters for its six uniforms. Each setter looks up its uniform location by name on
 * first use, keeps it in a field, then uploads the value with the matching GLES20 call.
 * onHandlesInvalid clears every kept location, so the next setter call looks it up again. Because
 * glUniform calls write to the program currently in use, this program must be in use before any
 * setter runs.
 */
package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlTexture;

abstract class GlProgramBase_StickerDraw extends GlProgram {
    /**
     * Each location field starts at -1, which the setters read as "not looked up yet"; if
     * getUniform itself returns -1, the lookup simply runs again on the next call.
     */
    private int u_outsideLineAspect_handle = -1;
    private int u_image_handle = -1;
    private int u_colorOffset_handle = -1;
    private int u_colorMatrix_handle = -1;
    private int u_outsideRangeRect_handle = -1;
    private int u_outsideLineColor_handle = -1;

    public GlProgramBase_StickerDraw() {
        super(new GlVertexShader(ly.img.android.pesdk.backend.abstract_sticker.R.raw.vertex_shader_layer),
                new GlFragmentShader(ly
                        .img
                        .android
                        .pesdk
                        .backend
                        .abstract_sticker
                        .R
                        .raw
                        .fragment_shader_sticker));
    }

    public void setUniformOutsideLineAspect(float value) {
        if (u_outsideLineAspect_handle == -1) {
            u_outsideLineAspect_handle = getUniform("u_outsideLineAspect");
        }
        GLES20.glUniform1f(u_outsideLineAspect_handle, value);
    }

    public void setUniformImage(GlTexture texture) {
        if (u_image_handle == -1) {
            u_image_handle = getUniform("u_image");
        }
        // The location and texture unit 0 are handed to the texture, so the u_image sampler reads
        // from unit 0.
        texture.bindTexture(u_image_handle, GLES20.GL_TEXTURE0);
    }

    public void setUniformColorOffset(float r, float g, float b, float alpha) {
        if (u_colorOffset_handle == -1) {
            u_colorOffset_handle = getUniform("u_colorOffset");
        }
        GLES20.glUniform4f(u_colorOffset_handle, r, g, b, alpha);
    }

    public void setUniformColorOffset(float[] value) {
        if (u_colorOffset_handle == -1) {
            u_colorOffset_handle = getUniform("u_colorOffset");
        }
        // Uploads one vec4 read from index 0, so value needs at least four floats, e.g. {1, 0, 0,
        // 1} for r, g, b, alpha.
        GLES20.glUniform4fv(u_colorOffset_handle, 1, value, 0);
    }

    public void setUniformColorMatrix(float[] m) {
        if (u_colorMatrix_handle == -1) {
            u_colorMatrix_handle = getUniform("u_colorMatrix");
        }
        // Reads 16 floats from index 0 as one 4x4 matrix; with transpose false they are taken
        // column by column, so m[0..3] form the first column.
        GLES20.glUniformMatrix4fv(u_colorMatrix_handle, 1, false, m, 0);
    }

    public void setUniformOutsideRangeRect(float left, float top, float right, float bottom) {
        if (u_outsideRangeRect_handle == -1) {
            u_outsideRangeRect_handle = getUniform("u_outsideRangeRect");
        }
        GLES20.glUniform4f(u_outsideRangeRect_handle, left, top, right, bottom);
    }

    public void setUniformOutsideRangeRect(float[] value) {
        if (u_outsideRangeRect_handle == -1) {
            u_outsideRangeRect_handle = getUniform("u_outsideRangeRect");
        }
        // As in the four-float overload, indices 0 to 3 are read as left, top, right, bottom.
        GLES20.glUniform4fv(u_outsideRangeRect_handle, 1, value, 0);
    }

    public void setUniformOutsideLineColor(float r, float g, float b, float alpha) {
        if (u_outsideLineColor_handle == -1) {
            u_outsideLineColor_handle = getUniform("u_outsideLineColor");
        }
        GLES20.glUniform4f(u_outsideLineColor_handle, r, g, b, alpha);
    }

    public void setUniformOutsideLineColor(float[] value) {
        if (u_outsideLineColor_handle == -1) {
            u_outsideLineColor_handle = getUniform("u_outsideLineColor");
        }
        GLES20.glUniform4fv(u_outsideLineColor_handle, 1, value, 0);
    }

    @Override
    public void onHandlesInvalid() {
        // Resetting every field to -1 makes each setter fetch a fresh location on its next call
        // rather than reuse one held from before the reset.
        u_outsideLineAspect_handle = -1;
        u_image_handle = -1;
        u_colorOffset_handle = -1;
        u_colorMatrix_handle = -1;
        u_outsideRangeRect_handle = -1;
        u_outsideLineColor_handle = -1;
    }
}
