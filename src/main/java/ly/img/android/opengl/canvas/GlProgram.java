package ly.img.android.opengl.canvas;

import android.graphics.RectF;
import android.opengl.GLES20;

import ly.img.android.opengl.textures.GlVirtualMipMapTexture;

/**
 * A GL program made of a vertex and a fragment shader, linked on the GL thread when first used.
 * Subclasses set its uniforms; they look their locations up with {@link #getUniform(String)} and
 * forget them in {@link #onHandlesInvalid()}, which is called whenever the program is linked anew.
 */
public abstract class GlProgram extends GlObject {

    private static final ThreadLocal<GlShape> VIEWPORT_SHAPE = new ThreadLocal<>();

    private final GlVertexShader vertexShader;
    private final GlFragmentShader fragmentShader;

    private int programHandle = 0;
    private boolean useDynamicInput = false;

    /** Texture pixels per image pixel of the chunk that is drawn; see {@link #convertAbsolute(float)}. */
    private float absoluteScale = 1f;

    protected GlProgram(GlVertexShader vertexShader, GlFragmentShader fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    protected final GlFragmentShader getFragmentShader() {
        return fragmentShader;
    }

    /** True if the image input (u_image) is an external texture, e.g. a video frame. */
    public final boolean getUseDynamicInput() {
        return useDynamicInput;
    }

    /** Sets whether u_image is an external texture; the program is linked anew on a change. */
    public final void setUseDynamicInput(boolean useDynamicInput) {
        if (this.useDynamicInput != useDynamicInput) {
            this.useDynamicInput = useDynamicInput;
            invalidateProgram();
        }
    }

    /**
     * Sets how the fragment shader reads its virtual mip maps and whether u_image is external; the
     * program is linked anew on a change.
     */
    protected final void setVirtualTextureConfig(boolean useDynamicInput, GlVirtualMipMapTexture.VirtualTextureType type, int lodCount) {
        if (fragmentShader.getVirtualTextureType() != type || fragmentShader.getVirtualLodCount() != lodCount) {
            fragmentShader.setVirtualTextureType(type);
            fragmentShader.setVirtualLodCount(lodCount);
            invalidateProgram();
        }
        setUseDynamicInput(useDynamicInput);
    }

    /** Drops the linked program; it is linked again from the shaders on the next use. */
    protected final void invalidateProgram() {
        deleteProgram();
        onHandlesInvalid();
    }

    /**
     * The GL name of the program, which is linked first if needed.
     *
     * @throws IllegalStateException with the log if a shader does not compile or the program does
     *                               not link.
     */
    public final int getProgramHandle() {
        if (programHandle == 0) {
            int vertex = vertexShader.compile(false);
            int fragment = fragmentShader.compile(useDynamicInput);
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vertex);
            GLES20.glAttachShader(program, fragment);
            GLES20.glLinkProgram(program);
            // The program keeps the compiled code; the shader objects are not needed anymore.
            GLES20.glDetachShader(program, vertex);
            GLES20.glDetachShader(program, fragment);
            GLES20.glDeleteShader(vertex);
            GLES20.glDeleteShader(fragment);
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] != GLES20.GL_TRUE) {
                String log = GLES20.glGetProgramInfoLog(program);
                GLES20.glDeleteProgram(program);
                throw new IllegalStateException("Program does not link: " + log);
            }
            programHandle = program;
            onHandlesInvalid();
        }
        return programHandle;
    }

    /** Makes this the current program. */
    public void use() {
        GLES20.glUseProgram(getProgramHandle());
    }

    /** The location of the uniform {@code name}, -1 if the program has none of that name. */
    public final int getUniform(String name) {
        return GLES20.glGetUniformLocation(getProgramHandle(), name);
    }

    /** The location of the vertex attribute {@code name}, -1 if the program has none. */
    public final int getAttribute(String name) {
        return GLES20.glGetAttribLocation(getProgramHandle(), name);
    }

    /** Forget every uniform location looked up so far. */
    public abstract void onHandlesInvalid();

    /**
     * Converts a length in image pixels (a uniform marked #ABSOLUTE) into pixels of the texture
     * drawn now, as set by {@link #setChunkWorldCords}.
     */
    public float convertAbsolute(float value) {
        return value * absoluteScale;
    }

    /**
     * Tells the program which part of the image it draws: {@code region} (in image coordinates,
     * those of {@code imageRect}) into a target of {@code width} x {@code height} pixels. Lengths
     * then convert by {@link #convertAbsolute(float)}, and a shader that declares
     * {@code uniform vec4 u_worldRect} gets the region, so that it can place image coordinates.
     * The program must be in use.
     */
    public void setChunkWorldCords(RectF region, RectF imageRect, int width, int height) {
        absoluteScale = region.width() > 0 ? width / region.width() : 1f;
        int handle = getUniform(UNIFORM_WORLD_RECT);
        if (handle != -1) {
            GLES20.glUniform4f(handle, region.left, region.top, region.right, region.bottom);
        }
    }

    /** Draws the whole viewport with this program; its uniforms must be set. */
    public void blitToViewPort() {
        GlShape shape = VIEWPORT_SHAPE.get();
        if (shape == null) {
            shape = new GlShape(GlShape.FILL_VIEWPORT_VERTICES_DATA, true);
            VIEWPORT_SHAPE.set(shape);
        }
        shape.enable(this);
        shape.draw();
        shape.disable();
    }

    private void deleteProgram() {
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }
    }

    @Override
    public void onRelease() {
        deleteProgram();
        onHandlesInvalid();
    }

    @Override
    public void onRebound() {
        // The program belonged to the lost context.
        programHandle = 0;
        onHandlesInvalid();
    }

    public static final String UNIFORM_WORLD_RECT = "u_worldRect";
}
