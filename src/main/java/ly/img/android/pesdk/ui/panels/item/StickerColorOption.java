package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;


/**
 * A colour option of the sticker options tool; shows the current colour.
 */
public class StickerColorOption extends OptionItem {

  protected int color;

  public StickerColorOption(int id, int color) {
    super(id, 0, null);
    this.color = color;
  }

  public int getColor() {
    return color;
  }

  public void setColor(int color) {
    this.color = color;
  }

  protected StickerColorOption(Parcel in) {
    super(in);
    this.color = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(color);
  }

  public static final Creator<StickerColorOption> CREATOR = new Creator<StickerColorOption>() {
    @Override
    public StickerColorOption createFromParcel(Parcel source) {
      return new StickerColorOption(source);
    }

    @Override
    public StickerColorOption[] newArray(int size) {
      return new StickerColorOption[size];
    }
  };
}
