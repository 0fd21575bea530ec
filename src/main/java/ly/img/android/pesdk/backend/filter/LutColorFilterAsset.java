package ly.img.android.pesdk.backend.filter;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * A filter given by a color lookup table: an image of tiles, each tile one blue level of a
 * red-green grid.
 */
public class LutColorFilterAsset extends FilterAsset implements FilterAsset.FilterConfigIntensity {

    private final ImageSource lutSource;
    private final int horizontalTileCount;
    private final int verticalTileCount;
    private final int textureSize;

    /**
     * @param id                  the filter identifier
     * @param lutSource           the lookup table image
     * @param horizontalTileCount the number of tiles in a row of the image
     * @param verticalTileCount   the number of tiles in a column of the image
     * @param textureSize         the size in pixels of the lookup table image
     */
    public LutColorFilterAsset(String id, ImageSource lutSource, int horizontalTileCount, int verticalTileCount, int textureSize) {
        super(id);
        this.lutSource = lutSource;
        this.horizontalTileCount = horizontalTileCount;
        this.verticalTileCount = verticalTileCount;
        this.textureSize = textureSize;
    }

    protected LutColorFilterAsset(Parcel in) {
        super(in);
        this.lutSource = in.readParcelable(ImageSource.class.getClassLoader());
        this.horizontalTileCount = in.readInt();
        this.verticalTileCount = in.readInt();
        this.textureSize = in.readInt();
    }

    public ImageSource getLutSource() {
        return lutSource;
    }

    /**
     * Decodes the lookup table at its full size, since a scaled table would give wrong colors.
     */
    public Bitmap getLutBitmap() {
        return lutSource.getBitmap(textureSize, textureSize, false);
    }

    public int getHorizontalTileCount() {
        return horizontalTileCount;
    }

    public int getVerticalTileCount() {
        return verticalTileCount;
    }

    public int getTextureSize() {
        return textureSize;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        LutColorFilterAsset that = (LutColorFilterAsset) o;
        return horizontalTileCount == that.horizontalTileCount && verticalTileCount == that.verticalTileCount
                && textureSize == that.textureSize && lutSource.equals(that.lutSource);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + lutSource.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(lutSource, flags);
        dest.writeInt(horizontalTileCount);
        dest.writeInt(verticalTileCount);
        dest.writeInt(textureSize);
    }

    public static final Parcelable.Creator<LutColorFilterAsset> CREATOR = new Parcelable.Creator<LutColorFilterAsset>() {
        @Override
        public LutColorFilterAsset createFromParcel(Parcel source) {
            return new LutColorFilterAsset(source);
        }

        @Override
        public LutColorFilterAsset[] newArray(int size) {
            return new LutColorFilterAsset[size];
        }
    };
}
