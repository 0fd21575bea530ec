/*
 * Builds a quick action button from its id alone, choosing the title and the icon with the same id
 * tests. It adds no state beyond OptionItem when parcelled.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.R;

/**
 * A quick action of the text design options tool: add a text design (id 5), delete it (2) or
 * bring it to the front (1).
 */
public class TextDesignQuickOption extends OptionItem {

  public TextDesignQuickOption(int id) {
    // Any id other than 5 or 2 falls through to bring to front, for example 1 but also 7. The
    // title and the icon use the same three-way test, so they always match.
    super(id, id == 5 ? R.string.pesdk_sticker_button_add : id == 2 ? R.string.pesdk_sticker_button_delete : R.string.pesdk_sticker_button_bringToFront,
        ImageSource.create(id == 5 ? R.drawable.imgly_icon_add : id == 2 ? R.drawable.imgly_icon_delete : R.drawable.imgly_icon_to_front));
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
