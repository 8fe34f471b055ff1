/*
 * Runs an intent for result on behalf of a caller that cannot receive onActivityResult itself.
 * invokeIntent stores one static callback and starts this activity with the target intent as an
 * extra, and onStart launches that intent. onActivityResult, or onDestroy if no result came, then
 * hands the outcome to the callback and clears it, so it fires at most once per request.
 */
package com.solvavik.googleplaygames;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class BridgeActivity extends Activity {

    // Types

    public interface Callback {
        void onResult(int resultCode, Intent intent);
    }

    // Static Data

    private static final String TAG = "BridgeActivity";

    private static final String _bridgedIntentName = "BRIDGED_INTENT";
    /**
     * Ties the launch in onStart to its result; results with other request codes never reach the
     * callback.
     */
    private static final int _requestCode = 507990087;
    /**
     * ARGB color with alpha 0x40, so the placeholder view is a mostly transparent white.
     */
    private static final int _backgroundColor = 0x40FFFFFF;

    /**
     * Static so invokeIntent and the activity instance the system creates share it; non-null means
     * a request is in flight.
     */
    private static Callback _callback = null;

    // Methods

    public static void invokeIntent(Activity activity, Intent intent, Callback callback) {

        // A second request while one is pending is refused at once with RESULT_CANCELED and a null
        // intent, and the first callback stays in place.
        if (_callback != null) {
            Log.w(TAG, "invokeIntent() called, while callback is already pending!");
            callback.onResult(Activity.RESULT_CANCELED, null);
            return;
        }

        _callback = callback;

        Intent bridgeIntent = new Intent(activity, BridgeActivity.class);
        bridgeIntent.putExtra(_bridgedIntentName, intent);

        activity.startActivity(bridgeIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.d(TAG, "onCreate()");

        // The content view is set before super.onCreate().
        View view = new View(this);
        view.setBackgroundColor(_backgroundColor);
        setContentView(view);

        super.onCreate(savedInstanceState);
    }

    private boolean _isRestarted;

    @Override
    protected void onStart() {
        Log.d(TAG, String.format("onStart() with _isRestarted [%s] and _callback [%s]", _isRestarted, _callback));

        if (!_isRestarted) {
            Intent intent = getIntent();
            Intent bridgedIntent = intent.getParcelableExtra(_bridgedIntentName);

            // Without the extra nothing is launched, and the callback stays pending until
            // onDestroy reports it cancelled.
            if (bridgedIntent != null) {
                startActivityForResult(bridgedIntent, _requestCode);
            }
        } else {
            _isRestarted = false;
        }

        super.onStart();
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart()");

        super.onRestart();

        // NOTE: the bridged intent was already started, so the next onStart()
        // skips calling startActivityForResult() to avoid starting it twice.
        _isRestarted = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == _requestCode) {
            Log.d(TAG, String.format("onActivityResult() with resultCode [%d]", resultCode));
            Callback callback = _callback;
            // Cleared before the call, so the onDestroy that follows finish() does not report this
            // request again as cancelled.
            _callback = null;

            if (callback != null) {
                callback.onResult(resultCode, data);
            }
        }

        finish();

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {

        Log.d(TAG, String.format("onDestroy() with _callback [%s]", _callback));

        if (_callback != null) {
            final Callback callback = _callback;
            _callback = null;

            // A still pending callback is reported as cancelled.
            callback.onResult(Activity.RESULT_CANCELED, null);
        }

        super.onDestroy();
    }
}
