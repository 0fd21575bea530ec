/*
 * Stores where and how an export is written: folder, name, target uri, output mode, export format
 * and output type, each held in a ValueImp-delegated property with RevertStrategy.NONE. The three
 * setOutputTo methods are the only shown writers of the output type and the uri, and each sets
 * both together. Gallery and temp output clear the uri, so it is non-null only after
 * setOutputToUri. The companion holds a locale and a replaceable file-name converter that are
 * shared by all instances.
 */
package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Environment
import android.os.Parcel
import java.util.Locale
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputMode
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * Holds all configurations to influence the saving of an image.
 */
public abstract class SaveSettings(parcel: Parcel? = null) : ImglySettings(parcel) {

  /** The class that holds the event constants. */
  public object Event {
    /** The name of the class where the event constant belongs. */
    private const val CLASS = "AbstractSaveSettings"
    public const val OUTPUT_URI: String = "$CLASS.OUTPUT_URI"
    public const val JPEG_QUALITY: String = "$CLASS.JPEG_QUALITY"
  }

  public var outputFolder: String? by ValueImp(null, String::class.java, RevertStrategy.NONE)
  public var outputName: String? by ValueImp(null, String::class.java, RevertStrategy.NONE)

  /** The uri where the output will be saved into. */
  public var outputUri: Uri? by ValueImp(null, Uri::class.java, RevertStrategy.NONE, true, arrayOf(Event.OUTPUT_URI))
    private set

  public var outputMode: OutputMode by ValueImp(OutputMode.EXPORT_ALWAYS, OutputMode::class.java, RevertStrategy.NONE)
  public var exportFormat: ExportFormat by ValueImp(ExportFormat.AUTO, ExportFormat::class.java, RevertStrategy.NONE)
    protected set
  public val outputType: OutputType
    get() = outputTypeValue

  /**
   * This is the backing for the read-only outputType and defaults to TEMP.
   */
  private var outputTypeValue: OutputType by ValueImp(OutputType.TEMP, OutputType::class.java, RevertStrategy.NONE)

  @JvmOverloads
  public fun setOutputToGallery(folder: String = Environment.DIRECTORY_DCIM, name: String? = null) {
    // A null name gets a default pattern chosen by product. VESDK gets a "vid_" prefix and every
    // other product gets "img_", followed by a bracketed date-time tag.
    var useName = name;
    if(useName == null) {
      if (product == IMGLYProduct.VESDK) {
        useName = "vid_<yyyy_MM_dd_HH_mm_ss>";
      } else {
        useName = "img_<yyyy_MM_dd_HH_mm_ss>";
      }
    }
    outputFolder = folder;
    outputName = useName;
    outputTypeValue = OutputType.GALLERY_URI;
    this.outputUri = null;
  }

  public fun setOutputToTemp() {
    outputTypeValue = OutputType.TEMP;
    this.outputUri = null;
  }

  public fun setOutputToUri(outputUri: Uri) {
    outputTypeValue = OutputType.USER_URI;
    this.outputUri = outputUri;
  }

  @Throws(CloneNotSupportedException::class)
  public override fun clone(): Any {
    return super.clone()
  }

  /**
   * This reports false whatever values have been set.
   */
  override fun hasNonDefaults(): Boolean {
    return false
  }

  public companion object {

    /**
     * This is one value for the whole process, not one per settings instance.
     */
    @JvmStatic
    public var locale: Locale = Locale.US

    /**
     * Converts the output file name, by default replacing all date and time tags with the current time.
     */
    @JvmStatic
    public var convertFileName: (fileName: String) -> String = DefaultFileNameConverter
  }
}
