/*
 * A crop aspect entry that differs from CropAspectItem only in its layout and view holder. The id,
 * the asset lookup, the naming and the parcel format are all inherited.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import androidx.annotation.StringRes;

import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.viewholder.CropMaskViewHolder;

/** A masked crop aspect (e.g. a round crop) of the transform tool. */
public class CropMaskItem extends CropAspectItem {

  public CropMaskItem(String id) {
    // No title is given, so getName with an asset map falls back to free crop or the width:height
    // ratio.
    super(id);
  }

  public CropMaskItem(String id, @StringRes int titleRes) {
    super(id, titleRes);
  }

  protected CropMaskItem(Parcel in) {
    super(in);
  }

  @Override
  public int getLayout() {
    return R.layout.imgly_list_item_crop_mask;
  }

  @Override
  public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
    return CropMaskViewHolder.class;
  }

  /**
   * Its own creator, so items read back from a parcel keep the mask layout instead of becoming
   * plain CropAspectItems.
   */
  public static final Creator<CropMaskItem> CREATOR = new Creator<CropMaskItem>() {
    @Override
    public CropMaskItem createFromParcel(Parcel source) {
      return new CropMaskItem(source);
    }

    @Override
    public CropMaskItem[] newArray(int size) {
      return new CropMaskItem[size];
    }
  };
}
