/*
 * An icon-only option carrying an enabled flag that callers update through setEnabled. The flag is
 * parcelled as one byte after the OptionItem fields.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import androidx.annotation.DrawableRes;

/**
 * An undo or redo button; it is enabled while there is a state to go to.
 */
public class HistoryOption extends OptionItem {

  protected boolean enabled;

  public HistoryOption(int id, @DrawableRes int iconRes, boolean enabled) {
    // Title resource 0 and no name, so getName returns null and only the icon marks the button.
    super(id, 0, ImageSource.create(iconRes));
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  protected HistoryOption(Parcel in) {
    super(in);
    // Any non-zero byte reads as enabled; writeToParcel writes only 1 or 0.
    this.enabled = in.readByte() != 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeByte((byte) (enabled ? 1 : 0));
  }

  public static final Creator<HistoryOption> CREATOR = new Creator<HistoryOption>() {
    @Override
    public HistoryOption createFromParcel(Parcel source) {
      return new HistoryOption(source);
    }

    @Override
    public HistoryOption[] newArray(int size) {
      return new HistoryOption[size];
    }
  };
}
