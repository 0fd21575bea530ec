package ly.img.android.pesdk.backend.opengl.programs;

import android.graphics.ColorMatrix;

/**
 * The adjustments (brightness, contrast, exposure, saturation, blacks, whites, shadows,
 * highlights, gamma, temperature) as one program.
 */
public class GlProgramAdjust extends GlProgramBase_Adjust {
    private final float[] matrix = new float[16];
    private final float[] offset = new float[4];

    /**
     * Sets u_colorMatrix and u_colorOffset from an Android color matrix (4 x 5, row by row, with
     * the offsets in the fifth column on a 0..255 scale).
     */
    public void setAndroidColorMatrix(ColorMatrix colorMatrix) {
        float[] values = colorMatrix.getArray();
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                // GL reads the matrix column by column.
                matrix[column * 4 + row] = values[row * 5 + column];
            }
            offset[row] = values[row * 5 + 4] / 255f;
        }
        setUniformColorMatrix(matrix);
        setUniformColorOffset(offset);
    }
}
