package ly.img.android.pesdk.backend.filter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A filter that maps the brightness of the image onto a ramp from a dark to a light color.
 */
public class DuotoneFilterAsset extends FilterAsset implements FilterAsset.FilterConfigIntensity {

    private final int lightColor;
    private final int darkColor;

    /**
     * @param id         the filter identifier
     * @param lightColor the ARGB color of the highlights
     * @param darkColor  the ARGB color of the shadows
     */
    public DuotoneFilterAsset(String id, int lightColor, int darkColor) {
        super(id);
        this.lightColor = lightColor;
        this.darkColor = darkColor;
    }

    protected DuotoneFilterAsset(Parcel in) {
        super(in);
        this.lightColor = in.readInt();
        this.darkColor = in.readInt();
    }

    public int getLightColor() {
        return lightColor;
    }

    public int getDarkColor() {
        return darkColor;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        DuotoneFilterAsset that = (DuotoneFilterAsset) o;
        return lightColor == that.lightColor && darkColor == that.darkColor;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * super.hashCode() + lightColor) + darkColor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(lightColor);
        dest.writeInt(darkColor);
    }

    public static final Parcelable.Creator<DuotoneFilterAsset> CREATOR = new Parcelable.Creator<DuotoneFilterAsset>() {
        @Override
        public DuotoneFilterAsset createFromParcel(Parcel source) {
            return new DuotoneFilterAsset(source);
        }

        @Override
        public DuotoneFilterAsset[] newArray(int size) {
            return new DuotoneFilterAsset[size];
        }
    };
}
