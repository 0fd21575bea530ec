package ly.img.android.pesdk.backend.encoder

import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.FileNotFoundException
import java.io.OutputStream

import ly.img.android.IMGLY

class Encoder {

  companion object {
    @JvmStatic
    fun createOutputStream(uri: Uri): OutputStream? {
      // Returns null when the resolver cannot open a stream for the uri; callers must handle that
      // case.
      return IMGLY.appContext.contentResolver.openOutputStream(uri)
    }

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun getFileDescriptor(uri: Uri): ParcelFileDescriptor? {
      // Opened in read-write mode because MediaMuxer needs a descriptor it can seek in as well as
      // write to; null if the resolver yields no descriptor. The caller closes it when done.
      return IMGLY.appContext.contentResolver.openFileDescriptor(uri, "rw")
    }
  }
}
