/*
 * Asks for Android runtime permissions through a one-shot builder. start checks each permission in
 * the set and requests only the missing ones. The same instance must receive the activity's
 * onRequestPermissionsResult, because it holds the set and the callbacks. Both paths end in
 * deliver, which splits the set into granted and denied lists. Each callback runs only when its
 * list is not empty.
 */
package com.vivo.vs.core.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.vivo.vs.core.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: obtain(activity).permission(..).onGranted(..).onDenied(..).start(). Missing
 * permissions are asked for; the activity hands the answer to onRequestPermissionsResult. Then
 * onGranted gets every granted permission of the set and onDenied every refused one (each only
 * when its list is not empty).
 */
public class PermissionManager {

    /**
     * Results with any other request code are ignored, so other requests from the same activity
     * are not mixed in.
     */
    private static final int REQUEST_CODE = 0x5053;

    public interface CallBack<T> {
        void onCallBack(T data);
    }

    private final Context context;
    private String[] permissions = new String[0];
    private CallBack<List<String>> onGranted;
    private CallBack<List<String>> onDenied;

    private PermissionManager(Context context) {
        this.context = context;
    }

    public static PermissionManager obtain(Context context) {
        return new PermissionManager(context);
    }

    public static boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(BaseApplication.getInstance(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Replaces the set. With no call, the set stays empty, start finds nothing missing, and no
     * callback runs.
     */
    public PermissionManager permission(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    @SuppressWarnings("unchecked")
    public PermissionManager onGranted(CallBack callBack) {
        this.onGranted = callBack;
        return this;
    }

    @SuppressWarnings("unchecked")
    public PermissionManager onDenied(CallBack callBack) {
        this.onDenied = callBack;
        return this;
    }

    /**
     * If nothing is missing, no dialog is shown and the whole set goes to onGranted at once.
     */
    public void start() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // A non-Activity context cannot show the dialog, so the missing permissions are reported
        // as denied without asking.
        if (!missing.isEmpty() && context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), REQUEST_CODE);
        } else {
            deliver(missing);
        }
    }

    /**
     * The parameter named permissions shadows the field. It lists only the permissions that were
     * asked, while deliver still walks the full set.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // Bounded by both arrays, so a result shorter than the request cannot index past either
        // one.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        deliver(denied);
    }

    /**
     * Granted means every permission in the set that is not in the denied list, including those
     * held before asking. Example: set {A,B,C}, A already held, C refused: onGranted gets [A,B]
     * and onDenied gets [C].
     */
    private void deliver(List<String> denied) {
        List<String> granted = new ArrayList<>();
        for (String permission : permissions) {
            if (!denied.contains(permission)) {
                granted.add(permission);
            }
        }
        if (!granted.isEmpty() && onGranted != null) {
            onGranted.onCallBack(granted);
        }
        if (!denied.isEmpty() && onDenied != null) {
            onDenied.onCallBack(denied);
        }
    }
}
