/*
 * A frame tool option with an int id, a title resource and an icon. It adds no fields or behaviour
 * to OptionItem, so it is not selectable and parcels the same way.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import androidx.annotation.StringRes;

/**
 * An option of the frame tool: replace, width, opacity.
 */
public class FrameOption extends OptionItem {

  public FrameOption(int id, @StringRes int titleRes, ImageSource icon) {
    super(id, titleRes, icon);
  }

  protected FrameOption(Parcel in) {
    super(in);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  /**
   * Its own creator, so options read back from a parcel keep this type.
   */
  public static final Creator<FrameOption> CREATOR = new Creator<FrameOption>() {
    @Override
    public FrameOption createFromParcel(Parcel source) {
      return new FrameOption(source);
    }

    @Override
    public FrameOption[] newArray(int size) {
      return new FrameOption[size];
    }
  };
}
