/*
 * Colour entry for the text design tool that adds no state to ColorItem: its constructors and
 * writeToParcel pass straight to the parent, and CREATOR rebuilds a parcelled entry as this type
 * rather than as a plain ColorItem.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.model.config.ColorAsset;

/**
 * A colour of the text design colour list.
 */
public class TextDesignColorItem extends ColorItem {

  public TextDesignColorItem(String name, ColorAsset color) {
    super(name, color);
  }

  protected TextDesignColorItem(Parcel in) {
    super(in);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  public static final Creator<TextDesignColorItem> CREATOR = new Creator<TextDesignColorItem>() {
    @Override
    public TextDesignColorItem createFromParcel(Parcel source) {
      return new TextDesignColorItem(source);
    }

    @Override
    public TextDesignColorItem[] newArray(int size) {
      return new TextDesignColorItem[size];
    }
  };
}
