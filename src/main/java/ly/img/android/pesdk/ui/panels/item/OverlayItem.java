/*
 * An overlay list entry known by its overlay asset id, with a title given as a resource or as
 * text, and a thumbnail. getData looks the asset up in a ConfigMap, and the entry is shown with
 * the overlay layout and OverlayViewHolder. Parcelling adds nothing to the AbstractIdItem fields.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import androidx.annotation.StringRes;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.viewholder.OverlayViewHolder;
import ly.img.android.pesdk.linker.ConfigMap;
import ly.img.android.pesdk.backend.model.config.OverlayAsset;

/**
 * An overlay of the overlay tool, known by its overlay asset id.
 */
public class OverlayItem extends AbstractIdItem {

  /**
   * Title from a string resource.
   */
  public OverlayItem(String id, @StringRes int titleRes, ImageSource thumbnail) {
    super(id, titleRes, thumbnail);
  }

  /**
   * Title as plain text; titleRes stays 0.
   */
  public OverlayItem(String id, String name, ImageSource thumbnail) {
    super(id, name, thumbnail);
  }

  public OverlayAsset getData(ConfigMap<OverlayAsset> overlayAssets) {
    // A lookup by id in the map passed in; the item keeps no asset itself.
    return overlayAssets.get(id);
  }

  protected OverlayItem(Parcel in) {
    super(in);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  @Override
  public int getLayout() {
    return R.layout.imgly_list_item_overlay;
  }

  @Override
  public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
    return OverlayViewHolder.class;
  }

  /**
   * Its own creator, so items read back from a parcel stay OverlayItems.
   */
  public static final Creator<OverlayItem> CREATOR = new Creator<OverlayItem>() {
    @Override
    public OverlayItem createFromParcel(Parcel source) {
      return new OverlayItem(source);
    }

    @Override
    public OverlayItem[] newArray(int size) {
      return new OverlayItem[size];
    }
  };
}
