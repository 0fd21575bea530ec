/*
 * Holds one image uniform on texture unit 0. Its location is looked up on the first
 * setUniformImage and kept.
 */
package ly.img.android.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.R;
import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlTexture;

/**
 * Converts a chunk of the JPEG export to YCbCr, transposed for the row order the encoder reads.
 */
public class GlProgramShiftOrderAndConvertToYUV extends GlProgram {
    private int u_image_handle = -1;

    public GlProgramShiftOrderAndConvertToYUV() {
        super(new GlVertexShader(R.raw.vertex_shader_default), new GlFragmentShader(R.raw.fragment_shader_shift_order_yuv));
    }

    public void setUniformImage(GlTexture texture) {
        if (u_image_handle == -1) {
            u_image_handle = getUniform("u_image");
        }
        texture.bindTexture(u_image_handle, GLES20.GL_TEXTURE0);
    }

    @Override
    public void onHandlesInvalid() {
        // Reset when the handles become invalid, so the next setUniformImage looks the location up
        // again.
        u_image_handle = -1;
    }
}
