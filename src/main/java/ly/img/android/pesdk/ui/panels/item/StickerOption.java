package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;


/**
 * An option of the sticker options tool.
 */
public class StickerOption extends OptionItem {

  public StickerOption(int id) {
    super(id, 0, null);
  }

  protected StickerOption(Parcel in) {
    super(in);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  public static final Creator<StickerOption> CREATOR = new Creator<StickerOption>() {
    @Override
    public StickerOption createFromParcel(Parcel source) {
      return new StickerOption(source);
    }

    @Override
    public StickerOption[] newArray(int size) {
      return new StickerOption[size];
    }
  };
}
