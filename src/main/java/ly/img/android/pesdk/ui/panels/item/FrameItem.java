/*
 * A frame list entry known by its frame asset id, with a title given as a resource or as text, and
 * a thumbnail. getData looks the asset up in a ConfigMap, and the entry is shown with the frame
 * layout and ToolItemViewHolder. Parcelling adds nothing to the AbstractIdItem fields.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import androidx.annotation.StringRes;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.viewholder.ToolItemViewHolder;
import ly.img.android.pesdk.backend.model.config.FrameAsset;
import ly.img.android.pesdk.linker.ConfigMap;

/**
 * A frame of the frame tool, known by its frame asset id.
 */
public class FrameItem extends AbstractIdItem {

  /**
   * Title from a string resource.
   */
  public FrameItem(String id, @StringRes int titleRes, ImageSource thumbnail) {
    super(id, titleRes, thumbnail);
  }

  /**
   * Title as plain text; titleRes stays 0.
   */
  public FrameItem(String id, String name, ImageSource thumbnail) {
    super(id, name, thumbnail);
  }

  public FrameAsset getData(ConfigMap<FrameAsset> frameAssets) {
    // A lookup by id in the map passed in; the item keeps no asset itself.
    return frameAssets.get(id);
  }

  protected FrameItem(Parcel in) {
    super(in);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  @Override
  public int getLayout() {
    return R.layout.imgly_list_item_frame;
  }

  @Override
  public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
    return ToolItemViewHolder.class;
  }

  /**
   * Its own creator, so items read back from a parcel stay FrameItems.
   */
  public static final Creator<FrameItem> CREATOR = new Creator<FrameItem>() {
    @Override
    public FrameItem createFromParcel(Parcel source) {
      return new FrameItem(source);
    }

    @Override
    public FrameItem[] newArray(int size) {
      return new FrameItem[size];
    }
  };
}
