/*
 * A blank option entry carrying a weight for how much of the free room it fills. The weight is
 * parcelled after the OptionItem fields. The entry is shown with the space layout and
 * SpaceItemViewHolder, the same pair SpaceItem uses.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.viewholder.SpaceItemViewHolder;

/**
 * Empty room in an option list that takes up the given share of free space.
 */
public class SpaceFillItem extends OptionItem {

  /**
   * The share of free space this entry asks for.
   */
  protected int weight;

  public SpaceFillItem(int weight) {
    // Id -1, with no title and no icon.
    super(-1, 0, null);
    this.weight = weight;
  }

  public int getWeight() {
    return weight;
  }

  protected SpaceFillItem(Parcel in) {
    super(in);
    // Read after the OptionItem fields, in the order writeToParcel writes them.
    this.weight = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(weight);
  }

  @Override
  public int getLayout() {
    return R.layout.imgly_list_item_space;
  }

  @Override
  public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
    return SpaceItemViewHolder.class;
  }

  /**
   * Its own creator, so a fill entry read back from a parcel keeps its weight field.
   */
  public static final Creator<SpaceFillItem> CREATOR = new Creator<SpaceFillItem>() {
    @Override
    public SpaceFillItem createFromParcel(Parcel source) {
      return new SpaceFillItem(source);
    }

    @Override
    public SpaceFillItem[] newArray(int size) {
      return new SpaceFillItem[size];
    }
  };
}
