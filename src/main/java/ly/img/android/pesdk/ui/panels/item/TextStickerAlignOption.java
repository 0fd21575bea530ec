/*
 * Holds a Paint.Align and keeps the title in step with it. setAlign stores the alignment and sets
 * titleRes, and the constructor goes through setAlign so a new item is titled at once. The
 * alignment is parcelled as its enum ordinal after OptionItem's fields.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import android.graphics.Paint;

import ly.img.android.pesdk.ui.R;

/**
 * The text alignment option; its title names the current alignment.
 */
public class TextStickerAlignOption extends OptionItem {

  protected Paint.Align align;

  public TextStickerAlignOption(int id, Paint.Align align) {
    super(id, 0, null);
    setAlign(align);
  }

  public Paint.Align getAlign() {
    return align;
  }

  public void setAlign(Paint.Align align) {
    this.align = align;
    // LEFT and RIGHT get their own titles; CENTER, or a null align, takes the centre title.
    titleRes = align == Paint.Align.LEFT ? R.string.pesdk_text_button_alignLeft
        : align == Paint.Align.RIGHT ? R.string.pesdk_text_button_alignRight : R.string.pesdk_text_button_alignCenter;
  }

  protected TextStickerAlignOption(Parcel in) {
    super(in);
    // Turns the ordinal back into the enum, which relies on writeToParcel writing the ordinal at
    // this same position, after the base fields.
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
