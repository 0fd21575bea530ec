/*
 * A filter config with no fields of its own: equality, hashing and parcelling come from
 * FilterAsset. Two hatch filters with the same id are equal, but a hatch filter and a plain
 * FilterAsset with that id are not, as the classes differ.
 */
package ly.img.android.pesdk.backend.filter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A filter that draws the image as cross hatching.
 */
public class FilterAssetHatch extends FilterAsset {

    public FilterAssetHatch(String id) {
        super(id);
    }

    protected FilterAssetHatch(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds the filter through the protected constructor, which reads only what FilterAsset
     * wrote.
     */
    public static final Parcelable.Creator<FilterAssetHatch> CREATOR = new Parcelable.Creator<FilterAssetHatch>() {
        @Override
        public FilterAssetHatch createFromParcel(Parcel source) {
            return new FilterAssetHatch(source);
        }

        @Override
        public FilterAssetHatch[] newArray(int size) {
            return new FilterAssetHatch[size];
        }
    };
}
