package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;


/**
 * A colour option of the text options tool; shows the current colour.
 */
public class TextStickerColorOption extends StickerColorOption {

  public TextStickerColorOption(int id, int color) {
    super(id, color);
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
