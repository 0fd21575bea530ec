/*
 * Adds a string id to the list item base and writes it to the parcel after the base fields.
 * Equality and hash rest on the id alone, so two items of the same class with the same id count as
 * equal whatever their names or thumbnails.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import androidx.annotation.StringRes;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/** An item known by a string id, e.g. the id of the tool or asset it stands for. */
public abstract class AbstractIdItem extends AbstractItem {
  protected final String id;

  public AbstractIdItem(String id, @StringRes int titleRes, ImageSource thumbnailSource) {
    super(titleRes, thumbnailSource);
    this.id = id;
  }

  public AbstractIdItem(String id, String name, ImageSource thumbnailSource) {
    super(name, thumbnailSource);
    this.id = id;
  }

  /**
   * Reads the id after the base fields, in the order writeToParcel writes them.
   */
  protected AbstractIdItem(Parcel in) {
    super(in);
    this.id = in.readString();
  }

  public String getId() {
    return id;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(id);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Exact class match: a subclass item with the same id is not equal to an item of its parent
    // class.
    if (o == null || getClass() != o.getClass()) return false;
    // A null id is equal only to the very same instance.
    return id != null && id.equals(((AbstractIdItem) o).id);
  }

  @Override
  public int hashCode() {
    // A null id hashes to 0, which keeps the hash consistent with equals.
    return id != null ? id.hashCode() : 0;
  }
}
