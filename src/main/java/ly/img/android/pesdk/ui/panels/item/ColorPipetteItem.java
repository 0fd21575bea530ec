/*
 * A colour entry whose colour starts as a ColorAsset of 0 and is replaced by setPipetteColor.
 * Parcelling is inherited from ColorItem, so the picked colour is written and read with the item.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import androidx.annotation.StringRes;
import ly.img.android.pesdk.backend.model.config.ColorAsset;

/**
 * The colour list entry that takes its colour from the pipette on the image.
 */
public class ColorPipetteItem extends ColorItem {

  public ColorPipetteItem(@StringRes int titleRes) {
    // Holds colour value 0 until setPipetteColor is called.
    super(titleRes, new ColorAsset(0));
  }

  public void setPipetteColor(int color) {
    // Swaps in a new asset instead of changing the old one, so anyone holding the previous asset
    // object still sees its value.
    this.color = new ColorAsset(color);
  }

  protected ColorPipetteItem(Parcel in) {
    super(in);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  public static final Creator<ColorPipetteItem> CREATOR = new Creator<ColorPipetteItem>() {
    @Override
    public ColorPipetteItem createFromParcel(Parcel source) {
      return new ColorPipetteItem(source);
    }

    @Override
    public ColorPipetteItem[] newArray(int size) {
      return new ColorPipetteItem[size];
    }
  };
}
