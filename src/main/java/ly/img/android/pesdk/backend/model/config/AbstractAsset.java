package ly.img.android.pesdk.backend.model.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of every asset that the {@link ly.img.android.pesdk.backend.model.state.AssetConfig} holds,
 * found there by its type and id.
 */
public abstract class AbstractAsset implements Parcelable {

    /**
     * Marks an asset that offers several variants of itself.
     */
    public interface MultiAsset {
    }

    private final String id;
    private boolean isTemporary = false;

    public AbstractAsset(String id) {
        this.id = id;
    }

    /**
     * Reads the fields in the order {@link #writeToParcel(Parcel, int)} writes them.
     */
    protected AbstractAsset(Parcel in) {
        this.id = in.readString();
        this.isTemporary = in.readByte() != 0;
    }

    /**
     * @return the identifier of this asset, unique within its config type.
     */
    public String getId() {
        return id;
    }

    /**
     * @return true if the asset lives only in memory, e.g. a sticker that the user picked.
     */
    public boolean isTemporary() {
        return isTemporary;
    }

    /**
     * Flags this asset as one that lives only in memory.
     */
    public void flagAsTemporary() {
        isTemporary = true;
    }

    /**
     * @return the class under which the asset is stored in the asset config.
     */
    public abstract Class<? extends AbstractAsset> getConfigType();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte(isTemporary ? (byte) 1 : (byte) 0);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id='" + id + "'}";
    }
}
