package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Bitmap;
import android.os.Parcel;

import androidx.annotation.StringRes;

import ly.img.android.PESDK;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.CropAspectAsset;
import ly.img.android.pesdk.linker.ConfigMap;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.viewholder.CropViewHolder;

/**
 * A crop aspect of the transform tool, known by its crop aspect asset id. Without a name it is
 * named by its ratio, e.g. "16:9".
 */
public class CropAspectItem extends AbstractIdItem {

  public CropAspectItem(String id) {
    super(id, (String) null, null);
  }

  public CropAspectItem(String id, @StringRes int titleRes) {
    super(id, titleRes, null);
  }

  public CropAspectItem(String id, @StringRes int titleRes, ImageSource thumbnail) {
    super(id, titleRes, thumbnail);
  }

  protected CropAspectItem(Parcel in) {
    super(in);
  }

  public CropAspectAsset getData(ConfigMap<CropAspectAsset> cropAspectAssets) {
    return cropAspectAssets.get(id);
  }

  public String getName(ConfigMap<CropAspectAsset> cropAspectAssets) {
    String name = getName();
    if (name != null) {
      return name;
    }
    CropAspectAsset asset = getData(cropAspectAssets);
    if (asset == null || asset.isFreeCrop()) {
      return PESDK.getAppResource().getString(R.string.pesdk_transform_button_freeCrop);
    }
    return asset.getCropWidth() + ":" + asset.getCropHeight();
  }

  /** True when the item shows its own image instead of a drawn aspect. */
  public boolean hasStaticThumbnail() {
    return thumbnailSource != null;
  }

  /** A generated thumbnail; the aspect is drawn by the view itself, so there is none. */
  public Bitmap getThumbnailBitmap(int size) {
    return null;
  }

  @Override
  public int getLayout() {
    return R.layout.imgly_list_item_crop;
  }

  @Override
  public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
    return CropViewHolder.class;
  }

  public static final Creator<CropAspectItem> CREATOR = new Creator<CropAspectItem>() {
    @Override
    public CropAspectItem createFromParcel(Parcel source) {
      return new CropAspectItem(source);
    }

    @Override
    public CropAspectItem[] newArray(int size) {
      return new CropAspectItem[size];
    }
  };
}
