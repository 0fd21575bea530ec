package ly.img.android.pesdk.backend.filter;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.config.AbstractAsset;

/**
 * A filter of the filter tool. All filters share this config type; a plain FilterAsset changes
 * nothing and stands for "no filter".
 */
public class FilterAsset extends AbstractAsset {

    /**
     * Marks a filter whose strength follows {@link ly.img.android.pesdk.backend.model.state.FilterSettings#getIntensity()}.
     */
    public interface FilterConfigIntensity {
    }

    public static final String NONE_FILTER_ID = "imgly_filter_none";

    /**
     * The filter that leaves the image as it is.
     */
    public static final FilterAsset NONE_FILTER = new FilterAsset(NONE_FILTER_ID);

    public FilterAsset(String id) {
        super(id);
    }

    protected FilterAsset(Parcel in) {
        super(in);
    }

    @Override
    public final Class<? extends AbstractAsset> getConfigType() {
        return FilterAsset.class;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        String id = getId();
        String otherId = ((FilterAsset) o).getId();
        return id != null ? id.equals(otherId) : otherId == null;
    }

    @Override
    public int hashCode() {
        return getId() != null ? getId().hashCode() : 0;
    }

    public static final Parcelable.Creator<FilterAsset> CREATOR = new Parcelable.Creator<FilterAsset>() {
        @Override
        public FilterAsset createFromParcel(Parcel source) {
            return new FilterAsset(source);
        }

        @Override
        public FilterAsset[] newArray(int size) {
            return new FilterAsset[size];
        }
    };
}
