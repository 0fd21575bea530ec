/*
 * Builds an option from its id alone: titleOf maps the id to a string resource, and the
 * constructor picks the icon. Only ids 13 and 14 get an icon, and every other id passes a null
 * icon. Parcelling adds nothing to OptionItem.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.R;


/**
 * An option of the sticker options tool, named by its id: 5 straighten, 10 contrast,
 * 11 saturation, 12 brightness, 13 opacity, 14 replace.
 */
public class StickerOption extends OptionItem {

  public StickerOption(int id) {
    // For example, id 10 gives the contrast title with no icon, and id 14 gives the replace title
    // and the replace icon.
    super(id, titleOf(id), id == 14 ? ImageSource.create(R.drawable.imgly_icon_replace)
        : id == 13 ? ImageSource.create(R.drawable.imgly_icon_option_opacity) : null);
  }

  private static int titleOf(int id) {
    switch (id) {
      case 5: return R.string.pesdk_sticker_button_straighten;
      case 10: return R.string.pesdk_sticker_button_contrast;
      case 11: return R.string.pesdk_sticker_button_saturation;
      case 12: return R.string.pesdk_sticker_button_brightness;
      case 13: return R.string.pesdk_sticker_button_opacity;
      case 14: return R.string.pesdk_sticker_button_replace;
      // An id not listed, such as 7, gets title resource 0.
      default: return 0;
    }
  }

  protected StickerOption(Parcel in) {
    super(in);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  public static final Creator<StickerOption> CREATOR = new Creator<StickerOption>() {
    @Override
    public StickerOption createFromParcel(Parcel source) {
      return new StickerOption(source);
    }

    @Override
    public StickerOption[] newArray(int size) {
      return new StickerOption[size];
    }
  };
}
