/*
 * Draws a texture onto the current shape through one image uniform. The uniform location is looked
 * up on the first set and kept until onHandlesInvalid clears it.
 */
package ly.img.android.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.R;
import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlTexture;

/**
 * Draws a texture unchanged onto a shape.
 */
public class GlProgramShapeDraw extends GlProgram {
    private int u_image_handle = -1;
    private GlTexture uniformImage;

    public GlProgramShapeDraw() {
        super(new GlVertexShader(R.raw.vertex_shader_default), new GlFragmentShader(R.raw.fragment_shader_shape_draw));
    }

    /** Links the program now instead of on first use; returns this. */
    public GlProgramShapeDraw prepare() {
        // Called only to make the program get created and linked now; the returned handle is
        // dropped.
        getProgramHandle();
        return this;
    }

    public GlTexture getUniformImage() {
        return uniformImage;
    }

    public void setUniformImage(GlTexture texture) {
        // Stored before binding, so getUniformImage returns the texture set last.
        uniformImage = texture;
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
