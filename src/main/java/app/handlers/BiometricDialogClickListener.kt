/*
 * Handles the two buttons of the dialog shown when biometrics are unavailable, and both buttons
 * dismiss that dialog. The public constructors differ only in argument order: (activity, dialog)
 * builds the confirm handler that opens system settings, and (dialog, activity) builds the cancel
 * handler that unchecks the biometric switch.
 */
package app.handlers

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Switch

import app.common.CustomMsgDialog
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.activity.SettingActivity

class BiometricDialogClickListener private constructor(
    private val index: Int,
    private val dialog: CustomMsgDialog,
    private val activity: SettingActivity
) : View.OnClickListener {
    constructor(activity: SettingActivity, dialog: CustomMsgDialog) : this(0, dialog, activity)
    constructor(dialog: CustomMsgDialog, activity: SettingActivity) : this(1, dialog, activity)

    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                // 打開設定
                val callback = activity.authCallback!!
                val apiLevel = Build.VERSION.SDK_INT
                val context = callback.activity
                // Use ACTION_BIOMETRIC_ENROLL for Android 9+ if supported; fallback to SECURITY_SETTINGS
                var opened = false
                // On API 28 and up, with the fingerprint feature present, the biometric enrollment
                // screen is tried first; if starting it throws, the warning is logged and opened
                // stays false.
                if (apiLevel >= Build.VERSION_CODES.P) {
                    val hasFingerprint = (apiLevel >= Build.VERSION_CODES.M) &&
                            context.packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
                    if (hasFingerprint) {
                        try {
                            val intent = Intent(Settings.ACTION_BIOMETRIC_ENROLL)
                            context.startActivityForResult(intent, 10001)
                            opened = true
                        } catch (e: Exception) {
                            Log.w("d", "[gotoBiometricSetting]$e")
                        }
                    }
                }
                // Security settings are the fallback for older devices, for devices without
                // fingerprint hardware, and for a failed enrollment launch; both paths start from
                // the authCallback's activity with request code 10001.
                if (!opened) {
                    val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)
                    context.startActivityForResult(intent, 10001)
                }
                dialog.dismiss()
            }
            else -> {
                // 關閉對話框
                dialog.dismiss()

                activity.findViewById<Switch>(ViewIds.bioSettingSw).isChecked = false
            }
        }
    }
}
