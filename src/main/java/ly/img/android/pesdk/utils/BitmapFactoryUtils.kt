package ly.img.android.pesdk.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.annotation.DrawableRes
import ly.img.android.IMGLY
import ly.img.android.R

object BitmapFactoryUtils {

    /** A 1x1 transparent bitmap, for where no image is to be shown. */
    @JvmField
    val NOTHING_BITMAP: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    /** The placeholder shown for a missing or broken file. */
    @JvmStatic
    fun missingOrBrokenIcon(): Bitmap =
        BitmapFactory.decodeResource(IMGLY.getAppResource(), R.drawable.imgly_broken_or_missing_file)
            ?: NOTHING_BITMAP

    /** Decodes a drawable resource; a resource that cannot be decoded gives the broken-file icon. */
    @JvmStatic
    fun decodeResource(resources: Resources, @DrawableRes resId: Int): Bitmap =
        BitmapFactory.decodeResource(resources, resId) ?: missingOrBrokenIcon()
}
