/*
 * Describes one crop ratio choice: either free cropping, marked by a null aspect and -1 sizes, or
 * a width and height pair whose ratio is stored as a BigDecimal. The public constructor builds
 * plain ratio presets. The protected constructors also flag the asset as a masked crop and carry
 * mask export, color and corner radius settings. Callers test the kind with isFreeCrop,
 * hasSpecificSize and isMaskedCrop, compare ratios with hasEqualAspect, and pass the asset through
 * a Parcel, where the write and read order must stay in step.
 */
package ly.img.android.pesdk.backend.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.math.MathContext;

import ly.img.android.PESDK;
import ly.img.android.R;
import ly.img.android.pesdk.utils.Is;

public class CropAspectAsset extends AbstractAsset {
    public static final String FREE_CROP_ID = "imgly_crop_free";
    public static final String RESET_CROP_ID = "imgly_crop_reset";
    public static final String MASK_CROP_ID = "imgly_crop_1_1_mask";

    /**
     * Shared free-crop instance built by the private constructor; its getAspect returns
     * BigDecimal.ZERO and hasSpecificSize is false.
     */
    public static final CropAspectAsset FREE_CROP = new CropAspectAsset();

    /**
     * Read from the app resources when the class is initialised, so those resources must be
     * reachable before the first use of CropAspectAsset, FREE_CROP included.
     */
    private static final int DEFAULT_CROP_MASK_COLOR = PESDK.getAppResource().getColor(R.color.imgly_crop_mask_color);

    private final BigDecimal aspect;
    private final int cropWidth;
    private final int cropHeight;
    private final boolean hasFixedSize;
    private final boolean shouldExportCropMask;
    private final int cropMaskColor;
    private final float cropMaskCornerRadius;
    private final boolean isMaskedCrop;

    private CropAspectAsset() {
        super(FREE_CROP_ID);
        this.aspect = null;
        this.cropWidth = -1;
        this.cropHeight = -1;
        this.hasFixedSize = false;
        this.shouldExportCropMask = false;
        this.cropMaskColor = DEFAULT_CROP_MASK_COLOR;
        this.cropMaskCornerRadius = 0.5f;
        this.isMaskedCrop = false;
    }

    public CropAspectAsset(String id, int cropWidth, int cropHeight, boolean hasFixedSize) {
        super(id);
        // DECIMAL32 keeps seven significant digits, so 16 by 9 gives 1.777778. A cropHeight of 0
        // makes divide throw ArithmeticException. Passing -1 and -1 gives an aspect of 1 while
        // hasSpecificSize stays false.
        this.aspect = new BigDecimal(cropWidth).divide(new BigDecimal(cropHeight), MathContext.DECIMAL32);
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.hasFixedSize = hasFixedSize;
        this.shouldExportCropMask = false;
        this.cropMaskColor = DEFAULT_CROP_MASK_COLOR;
        this.cropMaskCornerRadius = 0.5f;
        this.isMaskedCrop = false;
    }

    protected CropAspectAsset(String id, int cropWidth, int cropHeight,
                              boolean hasFixedSize, boolean shouldExportCropMask) {
        super(id);
        this.aspect = new BigDecimal(cropWidth).divide(new BigDecimal(cropHeight), MathContext.DECIMAL32);
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.hasFixedSize = hasFixedSize;
        this.shouldExportCropMask = shouldExportCropMask;
        this.cropMaskColor = DEFAULT_CROP_MASK_COLOR;
        this.cropMaskCornerRadius = 0.5f;
        // Every protected constructor sets isMaskedCrop to true, even when shouldExportCropMask is
        // false; only the public constructor and the free crop leave it false.
        this.isMaskedCrop = true;
    }

    protected CropAspectAsset(String id, int cropWidth, int cropHeight,
                              boolean hasFixedSize, boolean shouldExportCropMask,
                              int cropMaskColor) {
        super(id);
        this.aspect = new BigDecimal(cropWidth).divide(new BigDecimal(cropHeight), MathContext.DECIMAL32);
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.hasFixedSize = hasFixedSize;
        this.shouldExportCropMask = shouldExportCropMask;
        this.cropMaskColor = cropMaskColor;
        this.cropMaskCornerRadius = 0.5f;
        this.isMaskedCrop = true;
    }

    protected CropAspectAsset(String id, int cropWidth, int cropHeight, boolean hasFixedSize,
                              boolean shouldExportCropMask, int cropMaskColor,
                              float cropMaskCornerRadius) {
        super(id);
        this.aspect = new BigDecimal(cropWidth).divide(new BigDecimal(cropHeight), MathContext.DECIMAL32);
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.hasFixedSize = hasFixedSize;
        this.shouldExportCropMask = shouldExportCropMask;
        this.cropMaskColor = cropMaskColor;
        this.cropMaskCornerRadius = cropMaskCornerRadius;
        this.isMaskedCrop = true;
    }

    public boolean isMaskedCrop() {
        return isMaskedCrop;
    }

    @Override
    public final Class<? extends AbstractAsset> getConfigType() {
        return CropAspectAsset.class;
    }

    public boolean isFreeCrop() {
        return aspect == null;
    }

    public boolean shouldExportCropMask() {
        return shouldExportCropMask;
    }

    public BigDecimal getAspect() {
        // A free crop reports zero rather than null, so callers can use the result without a null
        // check.
        return aspect == null ? BigDecimal.ZERO : aspect;
    }

    public boolean hasSpecificSize() {
        // A size of 0 counts as set here; only the -1 used by the free crop reads as unset.
        return cropWidth > -1 && cropHeight > -1;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public int getCropMaskColor() {
        return cropMaskColor;
    }

    public float getCropMaskCornerRadius() {
        return cropMaskCornerRadius;
    }

    public boolean hasEqualAspect(CropAspectAsset asset) {
        // Two free crops match because both report zero. A free crop never matches a ratio asset
        // because isFreeCrop differs, and a null argument gives false.
        return this == asset || asset != null && asset.isFreeCrop() == isFreeCrop() && Is.value(asset.getAspect()).equal(getAspect());
    }


    @Override
    public int hashCode() {
        // Only aspect and the two sizes enter the hash; the id and the mask fields do not.
        int result = aspect != null ? aspect.hashCode() : 0;
        result = 31 * result + cropWidth;
        result = 31 * result + cropHeight;
        return result;
    }

    public boolean isHasFixedSize() {
        return hasFixedSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // aspect is written as a Serializable so the null of a free crop survives the trip. The
        // field order here must match the Parcel constructor below.
        dest.writeSerializable(this.aspect);
        dest.writeInt(this.cropWidth);
        dest.writeInt(this.cropHeight);
        dest.writeByte(this.hasFixedSize ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shouldExportCropMask ? (byte) 1 : (byte) 0);
        dest.writeInt(this.cropMaskColor);
        dest.writeFloat(this.cropMaskCornerRadius);
        dest.writeByte(this.isMaskedCrop ? (byte) 1 : (byte) 0);
    }

    protected CropAspectAsset(Parcel in) {
        super(in);
        this.aspect = (BigDecimal) in.readSerializable();
        this.cropWidth = in.readInt();
        this.cropHeight = in.readInt();
        this.hasFixedSize = in.readByte() != 0;
        this.shouldExportCropMask = in.readByte() != 0;
        this.cropMaskColor = in.readInt();
        this.cropMaskCornerRadius = in.readFloat();
        this.isMaskedCrop = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CropAspectAsset> CREATOR = new Parcelable.Creator<CropAspectAsset>() {
        @Override
        public CropAspectAsset createFromParcel(Parcel source) {
            return new CropAspectAsset(source);
        }

        @Override
        public CropAspectAsset[] newArray(int size) {
            return new CropAspectAsset[size];
        }
    };
}
