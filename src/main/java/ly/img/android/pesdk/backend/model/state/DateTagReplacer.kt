package ly.img.android.pesdk.backend.model.state

import java.text.SimpleDateFormat
import java.util.Date
import kotlin.text.MatchResult

/** Replaces a date tag match with the current time, formatted by the captured pattern. */
internal object DateTagReplacer : ((MatchResult) -> CharSequence) {

  override fun invoke(match: MatchResult): CharSequence {
    return if (match.groupValues.size > 1) {
      val pattern = match.groupValues[1]
      SimpleDateFormat(pattern, SaveSettings.locale).format(Date())
    } else {
      ""
    }
  }
}
