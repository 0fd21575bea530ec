/*
 * The fixed entry that adds a personal sticker. It always carries the same id, title resource and
 * add icon, and it is shown with the sticker category layout instead of the sticker layout. It
 * parcels only the AbstractIdItem fields.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.viewholder.ToolItemViewHolder;

/**
 * The entry of the sticker tool that adds a personal sticker from the gallery.
 */
public class PersonalStickerAddItem extends AbstractIdItem {

  /**
   * Fixed id, so any two instances are equal under AbstractIdItem.equals.
   */
  public static final String ID = "imgly_sticker_personal_add";

  public PersonalStickerAddItem() {
    // Title and icon are fixed; no constructor takes other values.
    super(ID, R.string.pesdk_sticker_button_add, ImageSource.create(R.drawable.imgly_icon_add));
  }

  protected PersonalStickerAddItem(Parcel in) {
    super(in);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  @Override
  public int getLayout() {
    // Uses the category entry layout, not the one for single stickers.
    return R.layout.imgly_list_item_sticker_category;
  }

  @Override
  public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
    return ToolItemViewHolder.class;
  }

  /**
   * Its own creator, so an entry read back from a parcel keeps this type.
   */
  public static final Creator<PersonalStickerAddItem> CREATOR = new Creator<PersonalStickerAddItem>() {
    @Override
    public PersonalStickerAddItem createFromParcel(Parcel source) {
      return new PersonalStickerAddItem(source);
    }

    @Override
    public PersonalStickerAddItem[] newArray(int size) {
      return new PersonalStickerAddItem[size];
    }
  };
}
