/*
 * Wraps a sticker category as a list entry. The id, name and thumbnail go to AbstractIdItem, and
 * the stickers go to a separate list. The entry is drawn with the sticker category layout and
 * bound by ToolItemViewHolder. CREATOR rebuilds it from a Parcel by reading the base fields first
 * and then the sticker list, the same order writeToParcel writes them.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.viewholder.ToolItemViewHolder;
import java.util.ArrayList;
import java.util.List;

/**
 * A sticker category: its name, thumbnail and stickers.
 */
public class StickerCategoryItem extends AbstractIdItem {

  protected ArrayList<ImageStickerItem> items;

  public StickerCategoryItem(String id, String name, ImageSource thumbnail, List<? extends ImageStickerItem> items) {
    super(id, name, thumbnail);
    // Copies the given list, so later changes to the caller's list do not reach this category.
    this.items = new ArrayList<>(items);
  }

  public ArrayList<ImageStickerItem> getItems() {
    // Returns the held list itself, not a copy, so changes made through it change this category.
    return items;
  }

  protected StickerCategoryItem(Parcel in) {
    super(in);
    // Rebuilds each element with ImageStickerItem.CREATOR.
    this.items = in.createTypedArrayList(ImageStickerItem.CREATOR);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeTypedList(items);
  }

  @Override
  public int getLayout() {
    return R.layout.imgly_list_item_sticker_category;
  }

  @Override
  public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
    return ToolItemViewHolder.class;
  }

  public static final Creator<StickerCategoryItem> CREATOR = new Creator<StickerCategoryItem>() {
    @Override
    public StickerCategoryItem createFromParcel(Parcel source) {
      return new StickerCategoryItem(source);
    }

    @Override
    public StickerCategoryItem[] newArray(int size) {
      return new StickerCategoryItem[size];
    }
  };
}
