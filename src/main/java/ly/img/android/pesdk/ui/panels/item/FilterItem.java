/*
 * A filter list entry known by its filter asset id. getData looks the asset up in a ConfigMap, and
 * the entry is shown with the filter layout and ImageFilterViewHolder. Parcelling adds nothing to
 * the AbstractIdItem fields.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import androidx.annotation.StringRes;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.viewholder.ImageFilterViewHolder;
import ly.img.android.pesdk.backend.filter.FilterAsset;
import ly.img.android.pesdk.linker.ConfigMap;

/**
 * A filter of the filter tool, known by its filter asset id.
 */
public class FilterItem extends AbstractIdItem {

  /**
   * Resource title and no thumbnail; the second constructor takes the title as text instead.
   */
  public FilterItem(String id, @StringRes int titleRes) {
    super(id, titleRes, null);
  }

  public FilterItem(String id, String name) {
    super(id, name, null);
  }

  public FilterAsset getData(ConfigMap<FilterAsset> filterAssets) {
    // A lookup by id in the map passed in; the item keeps no asset itself, so the result follows
    // whatever map the caller gives.
    return filterAssets.get(id);
  }

  protected FilterItem(Parcel in) {
    super(in);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the base fields are written; nothing of the filter asset goes into the parcel.
    super.writeToParcel(dest, flags);
  }

  @Override
  public int getLayout() {
    return R.layout.imgly_list_item_filter;
  }

  @Override
  public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
    return ImageFilterViewHolder.class;
  }

  /**
   * Its own creator, so items read back from a parcel stay FilterItems.
   */
  public static final Creator<FilterItem> CREATOR = new Creator<FilterItem>() {
    @Override
    public FilterItem createFromParcel(Parcel source) {
      return new FilterItem(source);
    }

    @Override
    public FilterItem[] newArray(int size) {
      return new FilterItem[size];
    }
  };
}
