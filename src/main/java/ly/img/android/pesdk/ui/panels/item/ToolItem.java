/*
 * Main menu entry made from a string id, a title resource or a name, and an icon. It adds no state
 * to AbstractIdItem, so only the base fields are parcelled. getLayout and getViewHolderClass tell
 * the list adapter to inflate the tool row and bind it with ToolItemViewHolder, which shows the
 * name and icon.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import androidx.annotation.StringRes;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.viewholder.ToolItemViewHolder;

/**
 * An entry of the main menu: opens the tool with its id.
 */
public class ToolItem extends AbstractIdItem {

  public ToolItem(String id, @StringRes int titleRes, ImageSource icon) {
    super(id, titleRes, icon);
  }

  public ToolItem(String id, String name, ImageSource icon) {
    super(id, name, icon);
  }

  protected ToolItem(Parcel in) {
    super(in);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  @Override
  public int getLayout() {
    return R.layout.imgly_list_item_tool;
  }

  @Override
  public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
    // This is the same holder StickerCategoryItem uses, so both kinds of row bind their label,
    // icon and selection alike.
    return ToolItemViewHolder.class;
  }

  public static final Creator<ToolItem> CREATOR = new Creator<ToolItem>() {
    @Override
    public ToolItem createFromParcel(Parcel source) {
      return new ToolItem(source);
    }

    @Override
    public ToolItem[] newArray(int size) {
      return new ToolItem[size];
    }
  };
}
