package ly.img.android.pesdk.backend.model.state

/** The default [SaveSettings.convertFileName]: replaces each `<pattern>` date tag with the current time in that pattern. */
internal object DefaultFileNameConverter : ((String) -> String) {

  private val DATE_TAG = Regex("<([^>]*)>")

  override fun invoke(fileName: String): String = DATE_TAG.replace(fileName, DateTagReplacer)
}
