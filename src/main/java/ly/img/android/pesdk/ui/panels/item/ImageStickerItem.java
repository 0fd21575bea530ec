/*
 * A sticker list entry known by its sticker asset id, with a text name and a thumbnail.
 * createFromAsset builds one from an asset, using the sticker image as the thumbnail. The entry is
 * shown with the sticker layout and ToolItemViewHolder, and it parcels only the AbstractIdItem
 * fields.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.viewholder.ToolItemViewHolder;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;

/**
 * A sticker of the sticker tool, known by its sticker asset id.
 */
public class ImageStickerItem extends AbstractIdItem {

  public ImageStickerItem(String id, String name, ImageSource thumbnail) {
    super(id, name, thumbnail);
  }

  /** An item for a sticker asset, thumbnailed by the sticker image itself. */
  public static ImageStickerItem createFromAsset(ImageStickerAsset asset) {
    // The name is null and titleRes is 0, so getName returns null; the sticker source is used as
    // the thumbnail.
    return new ImageStickerItem(asset.getId(), null, asset.getStickerSource());
  }

  protected ImageStickerItem(Parcel in) {
    super(in);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only base fields; the asset itself is not parcelled.
    super.writeToParcel(dest, flags);
  }

  @Override
  public int getLayout() {
    return R.layout.imgly_list_item_sticker;
  }

  @Override
  public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
    return ToolItemViewHolder.class;
  }

  /**
   * Its own creator, so items read back from a parcel stay ImageStickerItems.
   */
  public static final Creator<ImageStickerItem> CREATOR = new Creator<ImageStickerItem>() {
    @Override
    public ImageStickerItem createFromParcel(Parcel source) {
      return new ImageStickerItem(source);
    }

    @Override
    public ImageStickerItem[] newArray(int size) {
      return new ImageStickerItem[size];
    }
  };
}
