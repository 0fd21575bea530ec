package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One list entry for several crop aspects, e.g. 4:3 and 3:4: clicking it again when it is
 * selected switches to the next one.
 */
public class ToggleAspectItem extends CropAspectItem {
  private final ArrayList<CropAspectItem> items;
  private int currentIndex = 0;

  public ToggleAspectItem(CropAspectItem... items) {
    super(items[0].getId());
    this.items = new ArrayList<>(Arrays.asList(items));
  }

  protected ToggleAspectItem(Parcel in) {
    super(in);
    this.items = in.createTypedArrayList(CropAspectItem.CREATOR);
    this.currentIndex = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeTypedList(items);
    dest.writeInt(currentIndex);
  }

  public CropAspectItem getCurrentItem() {
    return items.get(currentIndex);
  }

  /** Switches to the next aspect, after the last back to the first. */
  public void next() {
    currentIndex = (currentIndex + 1) % items.size();
  }

  @Override
  public String getId() {
    return getCurrentItem().getId();
  }

  public static final Creator<ToggleAspectItem> CREATOR = new Creator<ToggleAspectItem>() {
    @Override
    public ToggleAspectItem createFromParcel(Parcel source) {
      return new ToggleAspectItem(source);
    }

    @Override
    public ToggleAspectItem[] newArray(int size) {
      return new ToggleAspectItem[size];
    }
  };
}
