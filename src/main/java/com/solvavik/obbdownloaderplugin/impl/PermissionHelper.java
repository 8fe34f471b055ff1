/*
 * Checks or asynchronously requests one runtime permission. requestPermissionAsync adds a
 * RequestFragment, which asks in onStart; on the answer it removes itself and passes a grant flag
 * to the callback. The callback field serves as the once-only guard, since it is cleared before
 * being invoked.
 */
package com.solvavik.obbdownloaderplugin.impl;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Asks for one permission once and calls back once with the answer.
 */
public class PermissionHelper {

    public interface RequestPermissionAsyncCallback {
        void onRequestPermissionAsyncResult(boolean success);
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissionAsync(Activity activity, String permission, RequestPermissionAsyncCallback callback) {
        RequestFragment fragment = new RequestFragment();
        fragment.permission = permission;
        fragment.callback = callback;
        // commitAllowingStateLoss lets the add go through even after the activity's state is
        // saved.
        activity.getFragmentManager().beginTransaction().add(fragment, "PermissionHelper").commitAllowingStateLoss();
    }

    /** A fragment with no view that asks when it is attached and leaves when answered. */
    public static class RequestFragment extends Fragment {
        String permission;
        RequestPermissionAsyncCallback callback;

        @Override
        public void onStart() {
            super.onStart();
            // onStart can run more than once, so the null check stops a second request after the
            // answer is delivered.
            if (callback != null) {
                requestPermissions(new String[]{permission}, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            RequestPermissionAsyncCallback answer = callback;
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (answer != null) {
                // An empty grantResults, as from an interrupted request, counts as denied.
                answer.onRequestPermissionAsyncResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            }
        }
    }
}
