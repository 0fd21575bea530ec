package ly.img.android.pesdk.backend.text_design.type

import android.graphics.Path

/** Creates the empty [Path] that [DrawableFont.dummyMeasurePath] reuses to measure text outlines. */
internal object EmptyPathFactory : (() -> Path) {

  override fun invoke(): Path = Path()
}
