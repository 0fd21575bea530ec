package ly.img.android.pesdk.backend.frame;

import android.graphics.Rect;
import android.graphics.RectF;

public abstract class CustomPatchLayout {
    protected final Rect size = new Rect();

    private CustomPatchLayoutGroup topGroup;
    private CustomPatchLayoutGroup leftGroup;
    private CustomPatchLayoutGroup rightGroup;
    private CustomPatchLayoutGroup bottomGroup;

    protected float shortSide;
    protected float guide;

    /**
     * Returns the splitting of the top line
     *
     * @return CustomPatchLayoutGroup splitting of the top line
     */
    public CustomPatchLayoutGroup getTopGroup() {
        if (topGroup == null) {
            topGroup = calculateTopGroup();
        }
        return topGroup;
    }

    /**
     * Returns the splitting of the left line
     *
     * @return CustomPatchLayoutGroup splitting of the left line
     */
    public CustomPatchLayoutGroup getLeftGroup() {
        if (leftGroup == null) {
            leftGroup = calculateLeftGroup();
        }
        return leftGroup;
    }

    /**
     * Returns the splitting of the right line
     *
     * @return CustomPatchLayoutGroup splitting of the right line
     */
    public CustomPatchLayoutGroup getRightGroup() {
        if (rightGroup == null) {
            rightGroup = calculateRightGroup();
        }
        return rightGroup;
    }

    /**
     * Returns the splitting of the bottom line
     *
     * @return CustomPatchLayoutGroup splitting of the bottom line
     */
    public CustomPatchLayoutGroup getBottomGroup() {
        if (bottomGroup == null) {
            bottomGroup = calculateBottomGroup();
        }
        return bottomGroup;
    }

    /**
     * This method is called when the group is requested and not yet calculated. This method should
     * return the CustomPatchLayoutGroup which contains the patches splitting of the Top line.
     * Where Top line is the the daughter of the root patch which is lying relative to root at the
     * top position.
     * If there is no patch - then just return anything which is not null.
     *
     * @return CustomPatchLayoutGroup Splitting of the top line
     */
    public abstract CustomPatchLayoutGroup calculateTopGroup();
    /**
     * This method is called when the group is requested and not yet calculated. This method should
     * return the CustomPatchLayoutGroup which contains the patches splitting of the Left line.
     * Where Left line is the the daughter of the root patch which is lying relative to root at the
     * left position.
     * If there is no patch - then just return anything which is not null.
     *
     * @return CustomPatchLayoutGroup Splitting of the left line
     */
    public abstract CustomPatchLayoutGroup calculateLeftGroup();
    /**
     * This method is called when the group is requested and not yet calculated. This method should
     * return the CustomPatchLayoutGroup which contains the patches splitting of the Right line.
     * Where Right line is the the daughter of the root patch which is lying relative to root at the
     * right position.
     * If there is no patch - then just return anything which is not null.
     *
     * @return CustomPatchLayoutGroup Splitting of the right line
     */
    public abstract CustomPatchLayoutGroup calculateRightGroup();
    /**
     * This method is called when the group is requested and not yet calculated. This method should
     * return the CustomPatchLayoutGroup which contains the patches splitting of the Bottom line.
     * Where Bottom line is the the daughter of the root patch which is lying relative to root at the
     * bottom position.
     * If there is no patch - then just return anything which is not null.
     *
     * @return CustomPatchLayoutGroup Splitting of the bottom line
     */
    public abstract CustomPatchLayoutGroup calculateBottomGroup();

    /**
     * Create a rectangle at the position relative to the x, y position and size relative to the width and height
     * This function is a wrapper
     * @see RectF#RectF(float, float, float, float)
     * @param x x relative position
     * @param y y relative position
     * @param width width relative size
     * @param height height relative size
     * @return relative Rectangle
     */
    protected static RectF createRectFromSize(float x, float y, float width, float height) {
        return new RectF(x, y, x + width, y + height);
    }

    public synchronized void setSize(Rect size, float guide) {
        this.size.set(size);
        this.shortSide = Math.min(size.width(), size.height());
        this.guide = (float) Math.ceil(guide * shortSide);

        bottomGroup = null;
        rightGroup = null;
        leftGroup = null;
        topGroup = null;
    }
}
