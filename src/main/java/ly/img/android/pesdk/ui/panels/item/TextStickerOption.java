/*
 * Option with a fixed font title and no icon, whatever its id. It adds no state, so parcelling is
 * left to OptionItem, and CREATOR only rebuilds it as this type.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.ui.R;


/**
 * An option of the text options tool: the font option, which shows the font list.
 */
public class TextStickerOption extends OptionItem {

  public TextStickerOption(int id) {
    super(id, R.string.pesdk_text_button_font, null);
  }

  protected TextStickerOption(Parcel in) {
    super(in);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  public static final Creator<TextStickerOption> CREATOR = new Creator<TextStickerOption>() {
    @Override
    public TextStickerOption createFromParcel(Parcel source) {
      return new TextStickerOption(source);
    }

    @Override
    public TextStickerOption[] newArray(int size) {
      return new TextStickerOption[size];
    }
  };
}
