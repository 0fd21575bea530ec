/*
 * Holds a named asset whose display name comes either from a string resource id or from a literal
 * string. It is written to and rebuilt from an Android Parcel through CREATOR.
 */
package ly.img.android.pesdk.ui.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.PESDK;
import ly.img.android.pesdk.backend.model.config.AbstractAsset;

/**
 * @exclude
 */
public class TitleData extends AbstractAsset {
    public String name;
    private int titleResId;

    public TitleData(String id, int titleResId) {
        super(id);
        this.titleResId = titleResId;
        // name is filled from the resource once here, but getName looks the resource up again on
        // every call while titleResId is non-zero.
        this.name = PESDK.getAppResource().getString(this.titleResId);
    }

    /**
     * titleResId stays 0 here, so getName returns this name as given.
     */
    public TitleData(String id, String name) {
        super(id);
        this.name = name;
    }

    public String getName() {
        if (titleResId != 0) {
            return PESDK.getAppResource().getString(this.titleResId);
        }
        return this.name;
    }

    @Override
    public Class<? extends AbstractAsset> getConfigType() {
        return TitleData.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // After the superclass fields, the id is written before the name, and the Parcel
        // constructor must read them in that same order.
        dest.writeInt(this.titleResId);
        dest.writeString(this.name);
    }

    protected TitleData(Parcel in) {
        super(in);
        this.titleResId = in.readInt();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<TitleData> CREATOR = new Parcelable.Creator<TitleData>() {
        @Override
        public TitleData createFromParcel(Parcel source) {
            return new TitleData(source);
        }

        @Override
        public TitleData[] newArray(int size) {
            return new TitleData[size];
        }
    };
}
