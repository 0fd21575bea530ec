/*
 * Parcelable base that reports no special contents by returning 0 and leaves writeToParcel to
 * implementers.
 */
package ly.img.android.pesdk.kotlin_extension

import android.os.Parcel
import android.os.Parcelable

interface KParcelable : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int)
}
