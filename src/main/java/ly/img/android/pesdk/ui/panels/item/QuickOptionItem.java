/*
 * A quick action option with an int id, a title resource and an icon. It adds no fields or
 * behaviour to OptionItem, so it is not selectable and parcels the same way.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import androidx.annotation.StringRes;

/**
 * A quick action of a layer tool, e.g. add, delete, flip or bring to front.
 */
public class QuickOptionItem extends OptionItem {

  public QuickOptionItem(int id, @StringRes int titleRes, ImageSource icon) {
    super(id, titleRes, icon);
  }

  protected QuickOptionItem(Parcel in) {
    super(in);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  /**
   * Its own creator, so options read back from a parcel keep this type.
   */
  public static final Creator<QuickOptionItem> CREATOR = new Creator<QuickOptionItem>() {
    @Override
    public QuickOptionItem createFromParcel(Parcel source) {
      return new QuickOptionItem(source);
    }

    @Override
    public QuickOptionItem[] newArray(int size) {
      return new QuickOptionItem[size];
    }
  };
}
