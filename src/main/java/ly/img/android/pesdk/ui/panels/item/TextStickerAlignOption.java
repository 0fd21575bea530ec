package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import android.graphics.Paint;

/**
 * The text alignment option; shows the current alignment.
 */
public class TextStickerAlignOption extends OptionItem {

  protected Paint.Align align;

  public TextStickerAlignOption(int id, Paint.Align align) {
    super(id, 0, null);
    this.align = align;
  }

  public Paint.Align getAlign() {
    return align;
  }

  public void setAlign(Paint.Align align) {
    this.align = align;
  }

  protected TextStickerAlignOption(Parcel in) {
    super(in);
    this.align = Paint.Align.values()[in.readInt()];
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(align.ordinal());
  }

  public static final Creator<TextStickerAlignOption> CREATOR = new Creator<TextStickerAlignOption>() {
    @Override
    public TextStickerAlignOption createFromParcel(Parcel source) {
      return new TextStickerAlignOption(source);
    }

    @Override
    public TextStickerAlignOption[] newArray(int size) {
      return new TextStickerAlignOption[size];
    }
  };
}
