/*
 * Adds an on/off flag to OptionItem that can be set at construction or changed later, and parcels
 * it as one byte after the base fields.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import androidx.annotation.StringRes;

/**
 * An option that is switched on and off, e.g. mute or play.
 */
public class ToggleOption extends OptionItem {

  /**
   * Stays off when the three-argument constructor is used.
   */
  protected boolean toggled = false;

  public ToggleOption(int id, @StringRes int titleRes, ImageSource icon) {
    super(id, titleRes, icon);
  }

  public ToggleOption(int id, @StringRes int titleRes, ImageSource icon, boolean toggled) {
    super(id, titleRes, icon);
    this.toggled = toggled;
  }

  public boolean isToggled() {
    return toggled;
  }

  public void setToggled(boolean toggled) {
    this.toggled = toggled;
  }

  protected ToggleOption(Parcel in) {
    super(in);
    // Any non-zero byte reads as on; writeToParcel writes 1 or 0 at this same position, after the
    // base fields.
    this.toggled = in.readByte() != 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeByte((byte) (toggled ? 1 : 0));
  }

  public static final Creator<ToggleOption> CREATOR = new Creator<ToggleOption>() {
    @Override
    public ToggleOption createFromParcel(Parcel source) {
      return new ToggleOption(source);
    }

    @Override
    public ToggleOption[] newArray(int size) {
      return new ToggleOption[size];
    }
  };
}
