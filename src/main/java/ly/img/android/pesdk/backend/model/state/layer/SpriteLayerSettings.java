package ly.img.android.pesdk.backend.model.state.layer;

import android.graphics.ColorMatrix;
import android.os.Parcel;

import androidx.annotation.Nullable;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;

/**
 * Base of the layers placed freely over the image (texts, stickers, text designs): a position and
 * rotation relative to the image, a horizontal flip and colors. The value delegates of its
 * subclasses come from the functions in SpriteLayerSettingsValues.kt.
 */
public abstract class SpriteLayerSettings extends AbsLayerSettings {

    public SpriteLayerSettings() {
        super();
    }

    protected SpriteLayerSettings(Parcel in) {
        super(in);
    }

    /**
     * Each change of the sprite asks for a new rendering of the layers, which draw it.
     */
    @Override
    protected void dispatchEvent(String eventKey, boolean important) {
        super.dispatchEvent(eventKey, important);
        if (hasStateHandler()) {
            callPreviewDirty();
        }
    }

    /**
     * @return the x of the layer center, relative to the image width.
     */
    public abstract double getStickerX();

    /**
     * @return the y of the layer center, relative to the image height.
     */
    public abstract double getStickerY();

    /**
     * @return the rotation of the layer in degrees.
     */
    public abstract float getStickerRotation();

    public abstract SpriteLayerSettings setStickerRotation(float stickerRotation);

    /**
     * Sets position, rotation and size at once.
     *
     * @param x     the center x, relative to the image width
     * @param y     the center y, relative to the image height
     * @param angle the rotation in degrees
     * @param size  the size, relative to the image
     */
    public abstract SpriteLayerSettings setPosition(double x, double y, float angle, double size);

    /**
     * @return true if the layer is mirrored horizontally.
     */
    public abstract boolean isHorizontalFlipped();

    /**
     * Mirrors the layer horizontally.
     */
    public abstract SpriteLayerSettings flipHorizontal();

    /**
     * Mirrors the layer vertically.
     */
    public abstract SpriteLayerSettings flipVertical();

    /**
     * @return the color matrix the layer is drawn with.
     */
    public abstract ColorMatrix getColorMatrix();

    /**
     * Sets the color matrix the layer is drawn with; null for none.
     */
    public abstract SpriteLayerSettings setColorMatrix(@Nullable ColorMatrix filter);

    /**
     * @return the color the layer is colorized with, keeping its shading; 0 for none.
     */
    public abstract int getInkColor();

    /**
     * Colorizes the layer, keeping its shading; 0 for none.
     */
    public abstract void setStickerInk(int color);

    /**
     * @return the solid color the layer is filled with; 0 for none.
     */
    public abstract int getTintColor();

    /**
     * Fills the layer with a solid color; 0 for none.
     */
    public abstract void setStickerTint(int color);
}
