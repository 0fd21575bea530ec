package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;


/**
 * A quick action of the text options tool.
 */
public class TextStickerQuickOption extends OptionItem {

  public TextStickerQuickOption(int id) {
    super(id, 0, null);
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
