/*
 * Asks for the permissions in CameraPermissions.PERMISSIONS and tells subclasses once they are
 * granted. A subclass calls requestCameraPermission, and the system's answer to the prompt returns
 * through onRequestPermissionsResult under request code 0. That method calls
 * onCameraPermissionGranted only when every requested permission was granted, and otherwise shows
 * one of two toasts. Both entry points are final, so a subclass changes behaviour only by
 * overriding the onCameraPermissionGranted hook.
 */
package tw.gov.draronor.mydata;

import permissions.dispatcher.PermissionUtils;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import helper.CameraPermissions;
import helper.PermissionDialogListener;

public class BaseCameraActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Permissions Check
     * 若尚未取得相機權限，使用requestCameraPermission()取得權限
     * */
    // 申請相機權限
    public final void requestCameraPermission() {
        // There are three outcomes. The callback fires at once, or a dialog is shown whose confirm
        // runs a PermissionRequest, or the system is asked with request code 0.
        if (PermissionUtils.hasSelfPermissions(this, CameraPermissions.PERMISSIONS)) {
            onCameraPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, CameraPermissions.PERMISSIONS)) {
            CameraPermissions.PermissionRequest action = new CameraPermissions.PermissionRequest(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("掃描功能需要相機權限");
            // The listener gets the pending request, so nothing is asked of the system until the
            // user presses the confirm button.
            PermissionDialogListener listener = new PermissionDialogListener(action);
            builder.setPositiveButton("確定", listener);
            builder.create().show();
        } else {
            // Code 0 is the only code onRequestPermissionsResult acts on here; results with other
            // codes are passed to super and otherwise ignored.
            ActivityCompat.requestPermissions(this, CameraPermissions.PERMISSIONS, 0);
        }
    }

    // 接受相機權限授權結果
    @CallSuper
    @Override
    public final void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            // 所有權限皆已授權才算成功（空結果視為未授權）
            boolean allGranted = grantResults.length != 0;
            // Stops at the first denial, e.g. results {GRANTED, DENIED} give false at the second
            // entry.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                onCameraPermissionGranted();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, CameraPermissions.PERMISSIONS)) {
                Toast.makeText(this, R.string.permission_neverask, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 取得相機權限後事件
    public void onCameraPermissionGranted() { }

}
