/*
 * Handles choices from two dialogs, picked by index, casting the held activity to the screen each
 * index serves. Index 0 asks MainMenuActivity's launcher for the notification permission. Any
 * other index reads which button was chosen in OBDeathInputActivity's picker. It then either opens
 * the gallery or launches the camera, recording the output file path on the activity first.
 */
package app.handlers

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import java.io.File

import tw.gov.draronor.mydata.activity.MainMenuActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBDeathInputActivity

class PhotoChooserClickListener(
    private val activity: AppCompatActivity,
    private val index: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (index) {
            0 -> {
                // The cast throws ClassCastException if the listener was built with another
                // activity; below API 33 nothing happens, because POST_NOTIFICATIONS is not a
                // runtime permission there.
                val act = activity as MainMenuActivity
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    act.notificationPermissionLauncher.launch(
                        Manifest.permission.POST_NOTIFICATIONS
                    )
                }
            }
            else -> {
                val act = activity as OBDeathInputActivity
                // A which of 0 opens the gallery with request code 1003; any other value starts
                // the camera with 1002.
                if (which == 0) {
                    val photoPickerIntent = Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    )
                    act.startActivityForResult(photoPickerIntent, 1003)
                } else {
                    try {
                        val captureIntent = Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE
                        )
                        // Every capture reuses img.jpg in the app's external pictures directory,
                        // overwriting the previous photo.
                        val file = File(
                            act.getExternalFilesDir(
                                Environment.DIRECTORY_PICTURES
                            ),
                            "img.jpg"
                        )
                        // From API 24, passing a file URI to another app throws, so a FileProvider
                        // content URI is used; its authority must match a provider declared as the
                        // package name plus .fileprovider.
                        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            val authority =
                                act.applicationContext.packageName + ".fileprovider"
                            FileProvider.getUriForFile(
                                act,
                                authority,
                                file
                            )
                        } else {
                            Uri.fromFile(file)
                        }
                        act.photoPath = file.path
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                        act.startActivityForResult(captureIntent, 1002)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(act, "操作失敗", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
