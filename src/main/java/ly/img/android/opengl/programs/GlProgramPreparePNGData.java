package ly.img.android.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.R;
import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlTexture;

/**
 * Makes the pixels of a PNG export: straight alpha, red and blue swapped, so that the read back ints are ARGB colors.
 */
public class GlProgramPreparePNGData extends GlProgram {
    private int u_image_handle = -1;

    public GlProgramPreparePNGData() {
        super(new GlVertexShader(R.raw.vertex_shader_default), new GlFragmentShader(R.raw.fragment_shader_prepare_png_data));
    }

    public void setUniformImage(GlTexture texture) {
        if (u_image_handle == -1) {
            u_image_handle = getUniform("u_image");
        }
        texture.bindTexture(u_image_handle, GLES20.GL_TEXTURE0);
    }

    @Override
    public void onHandlesInvalid() {
        u_image_handle = -1;
    }
}
