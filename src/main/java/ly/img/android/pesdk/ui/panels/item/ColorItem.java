/*
 * A colour list entry that holds a ColorAsset and has no thumbnail. The colour is parcelled after
 * the base fields, and the entry is shown with the colour layout and ColorViewHolder.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import androidx.annotation.StringRes;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.viewholder.ColorViewHolder;
import ly.img.android.pesdk.backend.model.config.ColorAsset;

/**
 * A colour of a colour list.
 */
public class ColorItem extends AbstractItem {

  /**
   * Protected so ColorPipetteItem can replace it.
   */
  protected ColorAsset color;

  public ColorItem(String name, ColorAsset color) {
    // Passes a null thumbnail, so the entry carries only a name and a colour.
    super(name, null);
    this.color = color;
  }

  public ColorItem(@StringRes int titleRes, ColorAsset color) {
    super(titleRes, null);
    this.color = color;
  }

  public ColorAsset getData() {
    return color;
  }

  protected ColorItem(Parcel in) {
    super(in);
    // Read after the base fields, in the order writeToParcel writes them.
    this.color = in.readParcelable(ColorAsset.class.getClassLoader());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeParcelable(color, flags);
  }

  @Override
  public int getLayout() {
    return R.layout.imgly_list_item_color;
  }

  @Override
  public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
    return ColorViewHolder.class;
  }

  /**
   * Rebuilds items from parcels through the protected Parcel constructor.
   */
  public static final Creator<ColorItem> CREATOR = new Creator<ColorItem>() {
    @Override
    public ColorItem createFromParcel(Parcel source) {
      return new ColorItem(source);
    }

    @Override
    public ColorItem[] newArray(int size) {
      return new ColorItem[size];
    }
  };
}
