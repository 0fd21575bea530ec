/*
 * Builds a quick action button of the text options tool from its id alone, choosing the title and
 * icon together. It adds no state beyond OptionItem when parcelled.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.R;


/**
 * A quick action of the text options tool: add a text (id 0), bring the text to the front (8) or
 * delete it (9).
 */
public class TextStickerQuickOption extends OptionItem {

  public TextStickerQuickOption(int id) {
    // Any id other than 0 or 9 falls through to bring to front, for example 8. The title and the
    // icon use the same tests, so they always match.
    super(id, id == 0 ? R.string.pesdk_sticker_button_add : id == 9 ? R.string.pesdk_sticker_button_delete : R.string.pesdk_sticker_button_bringToFront,
        ImageSource.create(id == 0 ? R.drawable.imgly_icon_add : id == 9 ? R.drawable.imgly_icon_delete : R.drawable.imgly_icon_to_front));
  }

  protected TextStickerQuickOption(Parcel in) {
    super(in);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  public static final Creator<TextStickerQuickOption> CREATOR = new Creator<TextStickerQuickOption>() {
    @Override
    public TextStickerQuickOption createFromParcel(Parcel source) {
      return new TextStickerQuickOption(source);
    }

    @Override
    public TextStickerQuickOption[] newArray(int size) {
      return new TextStickerQuickOption[size];
    }
  };
}
