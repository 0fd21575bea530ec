/*
 * Base of every panel list entry. It keeps a title as either a string resource id or plain text,
 * plus an optional thumbnail, and writes these three fields to a parcel in a fixed order that
 * subclasses extend. Subclasses name the layout and the view holder class the adapter uses to show
 * the entry, and may turn off selection.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import ly.img.android.PESDK;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;

/**
 * An entry of a panel list: a name (string resource or text), an optional thumbnail, and the
 * layout and view holder that show it.
 */
public abstract class AbstractItem implements Parcelable {
  /**
   * 0 means no resource, and getName then returns name.
   */
  @StringRes
  protected int titleRes;
  protected String name;
  protected ImageSource thumbnailSource;

  public AbstractItem(@StringRes int titleRes, ImageSource thumbnailSource) {
    this.titleRes = titleRes;
    this.name = null;
    this.thumbnailSource = thumbnailSource;
  }

  public AbstractItem(String name, ImageSource thumbnailSource) {
    this.titleRes = 0;
    this.name = name;
    this.thumbnailSource = thumbnailSource;
  }

  protected AbstractItem(Parcel in) {
    this.titleRes = in.readInt();
    this.name = in.readString();
    this.thumbnailSource = in.readParcelable(ImageSource.class.getClassLoader());
  }

  public String getName() {
    if (titleRes != 0) {
      // Looked up from the app resources on each call; a set resource id wins over name.
      return PESDK.getAppResource().getString(titleRes);
    }
    return name;
  }

  public void setName(String name) {
    // Clears the resource id first, or getName would keep returning the resource text.
    this.titleRes = 0;
    this.name = name;
  }

  public void setThumbnailSource(ImageSource thumbnailSource) {
    this.thumbnailSource = thumbnailSource;
  }

  public ImageSource getThumbnailSource() {
    return thumbnailSource;
  }

  @LayoutRes
  public abstract int getLayout();

  public abstract Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass();

  /**
   * Selectable by default; OptionItem returns false instead.
   */
  public boolean isSelectable() {
    return true;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order titleRes, name, thumbnail must match the Parcel constructor; subclasses append
    // their own fields after it.
    dest.writeInt(titleRes);
    dest.writeString(name);
    dest.writeParcelable(thumbnailSource, flags);
  }
}
