/*
 * A focus mode option whose title and icon come from two parallel tables indexed by the mode id,
 * so id 2 takes the mirrored name and icon. Unlike other options it stays selectable, so the list
 * can keep the chosen mode marked.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.R;

/**
 * A focus mode: 0 none, 1 radial, 2 mirrored, 3 linear, 4 gaussian.
 */
public class FocusOption extends OptionItem {

  /**
   * Same order as ICONS; both tables list the modes in the order of their ids.
   */
  private static final int[] NAMES = {
      R.string.pesdk_focus_button_none, R.string.pesdk_focus_button_radial,
      R.string.pesdk_focus_button_mirrored, R.string.pesdk_focus_button_linear,
      R.string.pesdk_focus_button_gaussian
  };
  private static final int[] ICONS = {
      R.drawable.imgly_icon_focus_off, R.drawable.imgly_icon_focus_radial,
      R.drawable.imgly_icon_focus_mirrored, R.drawable.imgly_icon_focus_linear,
      R.drawable.imgly_icon_focus_gaussian
  };

  public FocusOption(int id) {
    // id must lie from 0 to 4; any other value throws ArrayIndexOutOfBoundsException here.
    super(id, NAMES[id], ImageSource.create(ICONS[id]));
  }

  /** The focus mode is kept as the selected entry. */
  @Override
  public boolean isSelectable() {
    // Overrides the false that OptionItem returns.
    return true;
  }

  protected FocusOption(Parcel in) {
    // Title and icon come back from the base fields of the parcel; the tables are not read again.
    super(in);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  public static final Creator<FocusOption> CREATOR = new Creator<FocusOption>() {
    @Override
    public FocusOption createFromParcel(Parcel source) {
      return new FocusOption(source);
    }

    @Override
    public FocusOption[] newArray(int size) {
      return new FocusOption[size];
    }
  };
}
