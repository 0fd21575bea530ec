package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

/**
 * A design of the text design tool, known by its text design asset id; it shows as a font does.
 */
public class TextDesignItem extends FontItem {

  public TextDesignItem(String id, String name) {
    super(id, name);
  }

  protected TextDesignItem(Parcel in) {
    super(in);
  }

  public static final Creator<TextDesignItem> CREATOR = new Creator<TextDesignItem>() {
    @Override
    public TextDesignItem createFromParcel(Parcel source) {
      return new TextDesignItem(source);
    }

    @Override
    public TextDesignItem[] newArray(int size) {
      return new TextDesignItem[size];
    }
  };
}
