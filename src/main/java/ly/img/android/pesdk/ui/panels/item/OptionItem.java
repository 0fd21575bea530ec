/*
 * Base of button-like list entries: an int id plus a title and an icon. It is not selectable by
 * default, parcels the id after the base fields, and is shown with the option layout and
 * OptionItemViewHolder. The focus, frame, history, quick and space options build on it.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import androidx.annotation.StringRes;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.viewholder.OptionItemViewHolder;

/**
 * An option of a panel (a button in a list), known by an int id.
 */
public class OptionItem extends AbstractItem {

  /**
   * Not checked for uniqueness; SpaceFillItem and SpaceItem both use -1.
   */
  protected int id;

  public OptionItem(int id, @StringRes int titleRes, ImageSource icon) {
    super(titleRes, icon);
    this.id = id;
  }

  public OptionItem(int id, String name, ImageSource icon) {
    super(name, icon);
    this.id = id;
  }

  public int getId() {
    return id;
  }

  /** Options act on click and are not kept as the selected entry. */
  @Override
  public boolean isSelectable() {
    // Returns false so the list does not keep an option marked as the selected entry.
    return false;
  }

  protected OptionItem(Parcel in) {
    super(in);
    // Read after the base fields, in the order writeToParcel writes them.
    this.id = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(id);
  }

  @Override
  public int getLayout() {
    return R.layout.imgly_list_item_option;
  }

  @Override
  public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
    return OptionItemViewHolder.class;
  }

  /**
   * Rebuilds plain options from parcels through the protected constructor.
   */
  public static final Creator<OptionItem> CREATOR = new Creator<OptionItem>() {
    @Override
    public OptionItem createFromParcel(Parcel source) {
      return new OptionItem(source);
    }

    @Override
    public OptionItem[] newArray(int size) {
      return new OptionItem[size];
    }
  };
}
