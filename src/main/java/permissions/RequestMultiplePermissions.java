package permissions;

import android.content.Intent;

import androidx.activity.ComponentActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import permissions.a_2;
import p.b_2;
import p.h_2;

public final class RequestMultiplePermissions extends a_2<String[], Map<String, Boolean>> {
    @Override
    public final Intent a(Object input) {
        String[] permissions = (String[]) input;
        return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions);
    }

    @Override
    public final a_2.a_3 b(ComponentActivity componentActivity, Object input) {
        // Reports a result without launching only when every permission is already granted.
        // Returning null means the request must go to the system.
        boolean granted;
        String[] permissions = (String[]) input;
        // An empty request completes at once with an empty map.
        if (permissions.length == 0) {
            return new a_2.a_3<>(Collections.emptyMap());
        }
        h_2 resultMap = new b_2<>();
        int length = permissions.length;
        int i = 0;
        boolean allGranted = true;
        while (i < length) {
            String permission = permissions[i];
            // A check result of 0 counts as granted.
            if (a0.a_2.a(componentActivity, permission) == 0) {
                granted = true;
            } else {
                granted = false;
            }
            resultMap.put(permission, Boolean.valueOf(granted));
            if (!granted) {
                allGranted = false;
            }
            i++;
        }
        if (allGranted) {
            return new a_2.a_3<>(resultMap);
        }
        return null;
    }

    @Override
    public final Object c(Intent intent, int resultCode) {
        // Any result code other than -1, or a missing intent, yields an empty map rather than
        // denials.
        if (resultCode != -1 || intent == null) {
            return Collections.emptyMap();
        }
        String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if (intArrayExtra == null || stringArrayExtra == null) {
            return Collections.emptyMap();
        }
        HashMap resultMap = new HashMap();
        int length = stringArrayExtra.length;
        // Assumes the grant results array is at least as long as the permissions array. A result
        // of 0 means granted.
        for (int index = 0; index < length; index++) {
            String permission = stringArrayExtra[index];
            boolean granted = true;
            if (intArrayExtra[index] != 0) {
                granted = false;
            }
            resultMap.put(permission, Boolean.valueOf(granted));
        }
        return resultMap;
    }
}
