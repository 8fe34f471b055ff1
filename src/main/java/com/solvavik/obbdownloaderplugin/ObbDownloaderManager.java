/*
 * Runs the download of the app's expansion file through the downloader library and passes its
 * state and progress on to an ObbDownloaderListener. The host activity calls startDownload, which
 * starts the download service if the library says a download is needed and connects a client stub.
 * The service then calls back onServiceConnected, onDownloadStateChanged and onDownloadProgress,
 * and this class translates those calls for the listener. Pause and resume requests made before
 * the service connects are held in a flag and replayed on connection. Lifecycle hooks reconnect or
 * disconnect the stub, and dialogs let the user cancel, restart after completion, or deal with an
 * unreadable or mismatched file found by verifyObb.
 */
package com.solvavik.obbdownloaderplugin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.solvavik.obbdownloaderplugin.impl.ObbDownloaderService;
import com.solvavik.obbdownloaderplugin.impl.PermissionHelper;

public class ObbDownloaderManager implements IDownloaderClient
{
    /**
     * Serves as context for dialogs, resources and the service, and is finished when the app exits
     * or restarts.
     */
    private final Activity _activity;
    private final ObbDownloaderListener _listener;

    /**
     * Stays null until startDownload finds a download is needed, and the lifecycle hooks do
     * nothing while it is null.
     */
    private IStub _downloaderClientStub;
    /**
     * Proxy to the download service, null until onServiceConnected. Pause, resume and abort reach
     * the service only once it is set.
     */
    private IDownloaderService _remoteService;
    /**
     * Set when the service reports STATE_COMPLETED and never cleared.
     */
    private boolean _isFinished;

    /**
     * Remembers a pause asked for before the service connected, so onServiceConnected can replay
     * it. resumeDownload clears it in that window.
     */
    private boolean _pauseDownloadRequested;

    public ObbDownloaderManager(Activity activity, String publicKey, ObbDownloaderListener listener)
    {
        super();

        _activity = activity;
        _listener = listener;
        // The key goes to the service class through a static call, so it is in place before
        // startDownload can launch the service.
        ObbDownloaderService.setPublicKey(publicKey);
    }

    /**
     * Call from the activity's resume to reconnect the stub, so callbacks flow again after
     * onActivityStop.
     */
    public void onActivityResume()
    {
        if (_downloaderClientStub != null)
        {
            _downloaderClientStub.connect(_activity);
        }
    }

    public void onActivityStop()
    {
        if (_downloaderClientStub != null)
        {
            _downloaderClientStub.disconnect(_activity);
        }
    }

    /**
     * Asks whether to cancel the download. Yes aborts it, if the service is connected, and exits
     * the app. No, or dismissing the dialog, resumes the download.
     */
    public void onBackButton()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle(R.string.cancel_download_title);
        builder.setMessage(R.string.cancel_download_message);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface di, int which)
            {
                if (_remoteService != null)
                {
                    _remoteService.requestAbortDownload();
                }
                _exitApp();
                di.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface di, int which)
            {
                resumeDownload();
                di.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface di)
            {
                resumeDownload();
                di.dismiss();
            }
        });
        // The pause is requested before the dialog appears, so the download is held while the user
        // decides. Before the service connects, the pause only sets _pauseDownloadRequested.
        pauseDownload();
        builder.create().show();
    }

    /**
     * Returns false when the library reports no download is required, and leaves the stub null.
     * Otherwise it starts the service, creates a stub with this object as client, connects it and
     * returns true.
     */
    public boolean startDownload() throws PackageManager.NameNotFoundException
    {
        // Build an Intent to start this activity from the Notification
        Intent notifierIntent = new Intent(_activity, _activity.getClass());
        // NEW_TASK with CLEAR_TOP brings back the existing activity when the notification is
        // tapped, instead of stacking another copy.
        notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists only from API 23 (M), so it is added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
        }

        // Start the download service (if required)
        PendingIntent pendingIntent = PendingIntent.getActivity(
                _activity, 0, notifierIntent, pendingFlags);
        int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(
                _activity, pendingIntent, ObbDownloaderService.class);

        // No stub is created on this path, so onActivityResume and onActivityStop stay no-ops.
        if (startResult == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED)
        {
            return false;
        }

        // Create a stub so that the UI can interact with the downloading service
        _downloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ObbDownloaderService.class);
        // Connecting leads to onServiceConnected, which sets _remoteService.
        _downloaderClientStub.connect(_activity);
        return true;
    }

    public boolean isFinished()
    {
        return _isFinished;
    }

    /**
     * Shows a dialog whose only button restarts the app, for example once isFinished turns true.
     */
    public void requestAppRestart()
    {
        _showOkDialog(
                R.string.download_finished_title,
                R.string.download_finished_message,
                android.R.drawable.ic_dialog_info, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface di, int which)
                    {
                        _restartApp();
                        di.dismiss();
                    }
                });
    }

    /**
     * setCancelable(false) means back or outside taps cannot close the dialog, so the positive
     * button's callback is the only way out.
     */
    private void _showOkDialog(int titleId, int messageId, int iconId, DialogInterface.OnClickListener callback)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setIcon(iconId);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, callback);
        builder.create().show();
    }

    /**
     * Finishes every activity in the task and launches the package's launcher activity. It then
     * ends the process so the relaunch starts in a fresh one.
     */
    private void _restartApp()
    {
        Intent intent = _activity.getPackageManager().getLaunchIntentForPackage(_activity.getPackageName());
        _activity.finishAffinity();
        _activity.startActivity(intent);
        System.exit(0);
    }

    private void _exitApp()
    {
        _activity.finishAffinity();
        System.exit(0);
    }

    /**
     * Checks the main expansion file for the installed version code, and every path ends in a
     * dialog. If the file is unreadable on API 23 to 25 without READ_EXTERNAL_STORAGE, it asks for
     * the permission. Every other status, readable or not, shows the mismatch notice, which exits
     * on OK.
     */
    public void verifyObb() throws PackageManager.NameNotFoundException
    {
        int versionCode = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0).versionCode;
        // true selects the main file rather than the patch file. The name is built from
        // versionCode, so a new build looks for a different file name.
        String fileName = Helpers.getExpansionAPKFileName(_activity, true, versionCode);
        int obbStatus = Helpers.getFileStatus(_activity, fileName);

        // With an unreadable file on API 23 to 25, ask for storage permission before reporting a mismatch
        if (obbStatus == Helpers.FILE_UNREADABLE &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 &&
                !PermissionHelper.isPermissionGranted(_activity, Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            // Example: on API 24 with FILE_UNREADABLE and the permission missing, this branch
            // runs. On API 26 the same status falls through to the mismatch dialog.
            _showOkDialog(
                    R.string.permission_request_title,
                    R.string.permission_request_message,
                    android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface di, int which)
                        {
                            PermissionHelper.requestPermissionAsync(_activity, Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionHelper.RequestPermissionAsyncCallback()
                            {
                                @Override
                                public void onRequestPermissionAsyncResult(boolean success)
                                {
                                    // A grant restarts the app so the file is checked again from a
                                    // fresh start. A denial leaves only an exit button.
                                    if (success)
                                    {
                                        _restartApp();
                                    }
                                    else
                                    {
                                        _showOkDialog(
                                                R.string.permission_denied_title,
                                                R.string.permission_denied_message,
                                                android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener()
                                                {
                                                    @Override
                                                    public void onClick(DialogInterface di, int which)
                                                    {
                                                        _exitApp();
                                                        di.dismiss();
                                                    }
                                                });
                                    }
                                }
                            });
                            di.dismiss();
                        }
                    });
            // Returning here keeps the mismatch dialog from showing as well.
            return;
        }

        _showOkDialog(
                R.string.obb_mismatch_title,
                R.string.obb_mismatch_message,
                android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface di, int which)
                    {
                        _exitApp();
                        di.dismiss();
                    }
                });
    }

    /**
     * Before the service connects, the request is only recorded, and onServiceConnected replays
     * it.
     */
    public void pauseDownload()
    {
        if (_remoteService != null)
        {
            _remoteService.requestPauseDownload();
        }
        else
        {
            _pauseDownloadRequested = true;
        }
    }

    /**
     * Before the service connects, this only cancels a pending pause, since no pause has reached
     * the service yet.
     */
    public void resumeDownload()
    {
        if (_remoteService != null)
        {
            _remoteService.requestContinueDownload();
        }
        else
        {
            _pauseDownloadRequested = false;
        }
    }

    @Override
    public void onServiceConnected(Messenger m)
    {
        // Registering the stub's messenger lets the service send state and progress back to this
        // client.
        _remoteService = DownloaderServiceMarshaller.CreateProxy(m);
        _remoteService.onClientUpdated(_downloaderClientStub.getMessenger());

        if (_pauseDownloadRequested)
        {
            // The flag is cleared before calling pauseDownload. With _remoteService now set, that
            // call goes to the service instead of setting the flag again.
            _pauseDownloadRequested = false;
            pauseDownload();
        }
    }

    @Override
    public void onDownloadStateChanged(int newState)
    {
        // The state text is the library's string for that state, looked up in the activity's
        // resources.
        int stringResourceId = Helpers.getDownloaderStringResourceIDFromState(newState);
        String stateText = _activity.getResources().getString(stringResourceId);

        boolean indeterminate;
        boolean paused;

        // Examples: STATE_PAUSED_ROAMING gives paused true and indeterminate false.
        // STATE_CONNECTING gives paused false and indeterminate true. Any state not listed gives
        // both true, and failure states count as paused.
        switch (newState)
        {
            case IDownloaderClient.STATE_IDLE:
            case IDownloaderClient.STATE_FETCHING_URL:
            case IDownloaderClient.STATE_CONNECTING:
                paused = false;
                indeterminate = true;
                break;
            case IDownloaderClient.STATE_DOWNLOADING:
            case IDownloaderClient.STATE_COMPLETED:
                paused = false;
                indeterminate = false;
                break;
            case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
            case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
            case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
            case IDownloaderClient.STATE_PAUSED_ROAMING:
            case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
            case IDownloaderClient.STATE_FAILED_FETCHING_URL:
            case IDownloaderClient.STATE_FAILED_CANCELED:
            case IDownloaderClient.STATE_FAILED:
                paused = true;
                indeterminate = false;
                break;
            default:
                paused = true;
                indeterminate = true;
        }

        // The listener runs before _isFinished is set, so isFinished() still returns false inside
        // its callback for STATE_COMPLETED.
        _listener.onDownloadStateChanged(newState, stateText, paused, indeterminate);

        if (newState == IDownloaderClient.STATE_COMPLETED)
        {
            _isFinished = true;
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress)
    {
        // The library's progress fields are passed on unchanged, with no unit conversion.
        _listener.onDownloadProgress(progress.mOverallProgress, progress.mOverallTotal, progress.mTimeRemaining, progress.mCurrentSpeed);
    }
}
