/*
 * A font list entry with a string id and a plain-text name but no thumbnail. It is shown with the
 * font layout and ToolItemViewHolder, and it parcels only the AbstractIdItem fields.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.viewholder.ToolItemViewHolder;

/**
 * A font of the text tool, known by its font asset id.
 */
public class FontItem extends AbstractIdItem {

  public FontItem(String id, String name) {
    // The name is plain text and there is no thumbnail.
    super(id, name, null);
  }

  protected FontItem(Parcel in) {
    super(in);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  @Override
  public int getLayout() {
    return R.layout.imgly_list_item_font;
  }

  @Override
  public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
    // Shares ToolItemViewHolder with frames, stickers and the add-sticker entry.
    return ToolItemViewHolder.class;
  }

  public static final Creator<FontItem> CREATOR = new Creator<FontItem>() {
    @Override
    public FontItem createFromParcel(Parcel source) {
      return new FontItem(source);
    }

    @Override
    public FontItem[] newArray(int size) {
      return new FontItem[size];
    }
  };
}
