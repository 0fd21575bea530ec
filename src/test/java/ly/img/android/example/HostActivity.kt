/*
 * Builds a photo editor settings list from the extras of the launching intent and starts the
 * editor for a result. The image path extra must be present, because the `!!` throws otherwise.
 * The output path extra is optional: only when it is set are the save settings pointed at that
 * file with JPEG export. The list is filled completely before it is handed to the builder.
 */
package ly.img.android.example

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import java.io.File
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder

/** A host app's part: starts the photo editor on the image named by the [EXTRA_IMAGE] extra. */
class HostActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val settingsList = PhotoEditorSettingsList()
        settingsList[LoadSettings::class].source = Uri.fromFile(File(intent.getStringExtra(EXTRA_IMAGE)!!))
        intent.getStringExtra(EXTRA_OUTPUT)?.let {
            settingsList[PhotoEditorSaveSettings::class].apply {
                setOutputToUri(Uri.fromFile(File(it)))
                setExportFormat(ImageExportFormat.JPEG)
            }
        }
        PhotoEditorBuilder(this).setSettingsList(settingsList).startActivityForResult(this, EDITOR_REQUEST)
    }

    companion object {
        const val EXTRA_IMAGE = "image"
        const val EXTRA_OUTPUT = "output"
        /**
         * The request code the editor start is sent with, so the result coming back can be matched
         * to it.
         */
        const val EDITOR_REQUEST = 1
    }
}
