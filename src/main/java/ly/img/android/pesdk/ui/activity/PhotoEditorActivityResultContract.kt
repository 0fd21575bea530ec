/*
 * Connects the photo editor to the AndroidX activity-result API. createIntent stores the
 * SettingsList in an intent aimed at PhotoEditorBuilder.activityClass, and parseResult wraps the
 * returned intent.
 */
package ly.img.android.pesdk.ui.activity

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.manager.SettingsList

class PhotoEditorActivityResultContract : ActivityResultContract<SettingsList, EditorSDKResult>() {
    override fun createIntent(context: Context, input: SettingsList): Intent {
        return Intent(context, PhotoEditorBuilder.activityClass).also {
            PhotoEditorBuilder(it).setSettingsList(input)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): EditorSDKResult {
        // The result code is ignored. A null result intent makes checkNotNull throw
        // IllegalStateException.
        return EditorSDKResult(checkNotNull(intent))
    }
}
