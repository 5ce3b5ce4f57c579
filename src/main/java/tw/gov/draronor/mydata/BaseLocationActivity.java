/*
 * Runs the same permission flow as the camera base activity for LocationPermissions.PERMISSIONS,
 * on a FragmentActivity and under request code 1. The rationale is shown in a CustomMsgDialog
 * whose confirm button gets the pending PermissionRequest and the dialog itself. When the system
 * replies, onRequestPermissionsResult calls onLocationPermissionGranted only if every result is
 * granted. Otherwise it calls one of two toast methods, which subclasses may override to change
 * the messages.
 */
package tw.gov.draronor.mydata;

import permissions.dispatcher.PermissionUtils;

import helper.LocationDialogListener;
import helper.LocationPermissions;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import app.common.CustomMsgDialog;

public class BaseLocationActivity extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Permissions Check
     * 若尚未取得定位權限，使用requestLocationPermission()取得權限
     * */

    // 申請定位權限
    public final void requestLocationPermission() {
        if (PermissionUtils.hasSelfPermissions(this, LocationPermissions.PERMISSIONS)) {
            onLocationPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, LocationPermissions.PERMISSIONS)) {
            LocationPermissions.PermissionRequest action = new LocationPermissions.PermissionRequest(this);
            CustomMsgDialog dialog = new CustomMsgDialog(this);
            dialog.titleView.setText("提示");
            dialog.contentView.setText("推播註冊與附近戶所功能需要位置權限");
            // Not cancelable, so back presses and outside taps leave it open and the confirm
            // button is the way on.
            dialog.setCancelable(false);
            dialog.confirmButton.setOnClickListener(new LocationDialogListener(action,dialog));
            dialog.show();
        } else {
            // Request code 1 must match the check in onRequestPermissionsResult, or the reply is
            // ignored.
            ActivityCompat.requestPermissions(this, LocationPermissions.PERMISSIONS, 1);
        }
    }


    // 接受定位權限授權結果
    @CallSuper
    @Override
    public final void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // 所有權限皆已授權才算成功（空結果視為未授權）
            boolean allGranted = grantResults.length != 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                onLocationPermissionGranted();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, LocationPermissions.PERMISSIONS)) {
                showNeverAskToast();
            } else {
                showPermissionDeniedToast();
            }
        }
    }

    // 取得定位權限後事件
    public void onLocationPermissionGranted() { }
    /**
     * Kept as separate public methods so a subclass can replace the denial and never-ask messages.
     */
    public void showPermissionDeniedToast() {
        Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
    }
    public void showNeverAskToast() {
        Toast.makeText(this, R.string.permission_neverask, Toast.LENGTH_SHORT).show();
    }

}
