/*
 * Adds a colour int to OptionItem and takes its title from the id. The colour is parcelled after
 * the fields of OptionItem. setColor lets a tool update the shown colour on the same item.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.ui.R;


/**
 * A colour option of the sticker options tool; shows the current colour.
 */
public class StickerColorOption extends OptionItem {

  protected int color;

  /**
   * Any id other than 1 or 2 gets title resource 0.
   */
  public StickerColorOption(int id, int color) {
    // 1 colorizes a sticker, 2 fills it
    super(id, id == 1 ? R.string.pesdk_sticker_button_colorize : id == 2 ? R.string.pesdk_sticker_button_color : 0, null);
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
    // Read after the base fields, matching the order in writeToParcel.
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
