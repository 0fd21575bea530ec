package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;


/**
 * A quick action of the text design options tool.
 */
public class TextDesignQuickOption extends OptionItem {

  public TextDesignQuickOption(int id) {
    super(id, 0, null);
  }

  protected TextDesignQuickOption(Parcel in) {
    super(in);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  public static final Creator<TextDesignQuickOption> CREATOR = new Creator<TextDesignQuickOption>() {
    @Override
    public TextDesignQuickOption createFromParcel(Parcel source) {
      return new TextDesignQuickOption(source);
    }

    @Override
    public TextDesignQuickOption[] newArray(int size) {
      return new TextDesignQuickOption[size];
    }
  };
}
