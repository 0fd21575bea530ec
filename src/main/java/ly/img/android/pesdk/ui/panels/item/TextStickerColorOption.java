package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;


/**
 * A colour option of the text options tool; shows the current colour.
 */
public class TextStickerColorOption extends OptionItem {

  protected int color;

  public TextStickerColorOption(int id, int color) {
    super(id, 0, null);
    this.color = color;
  }

  public int getColor() {
    return color;
  }

  public void setColor(int color) {
    this.color = color;
  }

  protected TextStickerColorOption(Parcel in) {
    super(in);
    this.color = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(color);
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
