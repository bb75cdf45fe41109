// Stand-in for AndPermission (the served versions lack the static onRequestPermissionsResult that
// the screens call): the members this app calls, over the platform's own permission calls.
package com.yanzhenjie.permission;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

    /**
     * This stub checks each permission with the platform call at every API level; AndPermission
     * itself answers true below Android 6 without checking.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static Request with(Fragment fragment) {
        return new Request(fragment);
    }

    /** Calls onSucceed when every permission was granted, else onFailed with the denied ones. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionListener listener) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean ok = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            (ok ? granted : denied).add(permissions[i]);
        }
        if (denied.isEmpty() && !granted.isEmpty()) {
            listener.onSucceed(requestCode, granted);
        } else {
            listener.onFailed(requestCode, denied.isEmpty() ? Arrays.asList(permissions) : denied);
        }
    }

    public static class Request {
        private final Fragment fragment;
        private int requestCode;
        private String[] permissions = new String[0];

        Request(Fragment fragment) {
            this.fragment = fragment;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void send() {
            fragment.requestPermissions(permissions, requestCode);
        }
    }
}
