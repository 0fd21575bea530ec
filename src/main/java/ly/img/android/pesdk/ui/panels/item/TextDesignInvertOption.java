/*
 * Toggle option with a fixed invert title and no icon. Its on/off state and parcelling come from
 * ToggleOption, and CREATOR rebuilds it from a Parcel as this type.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.ui.R;

/**
 * Toggles the inverted text design.
 */
public class TextDesignInvertOption extends ToggleOption {

  public TextDesignInvertOption(int id) {
    // The id is passed through unchanged, and the option starts untoggled because ToggleOption's
    // flag defaults to false.
    super(id, R.string.pesdk_textDesign_button_invert, null);
  }

  protected TextDesignInvertOption(Parcel in) {
    super(in);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  public static final Creator<TextDesignInvertOption> CREATOR = new Creator<TextDesignInvertOption>() {
    @Override
    public TextDesignInvertOption createFromParcel(Parcel source) {
      return new TextDesignInvertOption(source);
    }

    @Override
    public TextDesignInvertOption[] newArray(int size) {
      return new TextDesignInvertOption[size];
    }
  };
}
