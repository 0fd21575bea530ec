/*
 * Reuses StickerColorOption's colour and parcelling and only replaces the title, which the parent
 * constructor first sets from the id.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.ui.R;


/**
 * A colour option of the text options tool: the text colour (id 3) or the background colour (4).
 */
public class TextStickerColorOption extends StickerColorOption {

  public TextStickerColorOption(int id, int color) {
    super(id, color);
    // This must run after super, which gives ids 3 and 4 title resource 0. Here every id other
    // than 4 gets the text colour title.
    titleRes = id == 4 ? R.string.pesdk_text_button_backgroundColor : R.string.pesdk_text_button_color;
  }

  protected TextStickerColorOption(Parcel in) {
    super(in);
  }

  public static final Creator<TextStickerColorOption> CREATOR = new Creator<TextStickerColorOption>() {
    @Override
    public TextStickerColorOption createFromParcel(Parcel source) {
      return new TextStickerColorOption(source);
    }

    @Override
    public TextStickerColorOption[] newArray(int size) {
      return new TextStickerColorOption[size];
    }
  };
}
