/*
 * Implements the dialog cancel callback for the main menu screen with an empty body, so a cancel
 * changes nothing on the activity.
 */
package app.handlers

import android.content.DialogInterface

import tw.gov.draronor.mydata.activity.MainMenuActivity

class MainMenuCancelListener(private val activity: MainMenuActivity) :
        DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        // Cancelling needs no further action
    }
}
