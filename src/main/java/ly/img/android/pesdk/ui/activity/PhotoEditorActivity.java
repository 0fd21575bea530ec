package ly.img.android.pesdk.ui.activity;

import androidx.annotation.NonNull;

import ly.img.android.IMGLYProduct;

/**
 * <h2>Photo Editor</h2>
 * <p>With an instance of this class you can add a editor for photos to your app.</p>
 */
public class PhotoEditorActivity extends EditorActivity {
  /**
   * Final so subclasses cannot switch the product; a non-null product selects the product-specific
   * StateHandler constructor.
   */
  @NonNull
  @Override
  protected final IMGLYProduct getProduct() {
    return IMGLYProduct.PESDK;
  }
}
