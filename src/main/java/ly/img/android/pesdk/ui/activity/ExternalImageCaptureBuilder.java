/*
 * Launches an external camera app to take a photo and delivers the result through a
 * ResultDelegator. The caller can be a framework Activity, a framework Fragment or an AndroidX
 * Fragment. Every start asks for the preview permissions plus fine location.
 */
package ly.img.android.pesdk.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import ly.img.android.IMGLY;
import ly.img.android.pesdk.ui.utils.PermissionRequest;

class ExternalImageCaptureBuilder extends ImgLyIntent {

  /**
   * Fails with IllegalArgumentException when the device reports no camera feature, so the
   * constructor throws before any intent can be started.
   */
  private static Intent getImageCaptureIntent() {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    if (!IMGLY.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
      throw new IllegalArgumentException();
    }
    return intent;
  }

  public ExternalImageCaptureBuilder() {
    super(getImageCaptureIntent());
  }

  @Override
  public void startActivityForResult(Activity activity, int requestCode) {
    startActivityForResult(new ResultDelegator(activity), requestCode, PermissionRequest.NEEDED_PREVIEW_PERMISSIONS_AND_FINE_LOCATION);
  }

  @Override
  public void startActivityForResult(Fragment fragment, int requestCode) {
    startActivityForResult(new ResultDelegator(fragment), requestCode, PermissionRequest.NEEDED_PREVIEW_PERMISSIONS_AND_FINE_LOCATION);
  }

  public void startActivityForResult(androidx.fragment.app.Fragment fragment, int requestCode) {
    startActivityForResult(new ResultDelegator(fragment), requestCode, PermissionRequest.NEEDED_PREVIEW_PERMISSIONS_AND_FINE_LOCATION);
  }
}
