/*
 * Stand-in for the APK-expansion downloader library (not in the registries): only the members the
 * OBB plugin calls. The download itself is the Play Store's, a service that is not rebuilt: the
 * service reports its states for the expected file and writes nothing. Its licence step asks a
 * licence server stand-in, which always refuses.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

/**
 * The download service base. Before anything is fetched, the app's licence is checked with its
 * public key; the licence server stand-in refuses every check, so the download ends in
 * STATE_FAILED_UNLICENSED. Pause, continue and abort act on it as requested.
 */
public abstract class DownloaderService extends Service {

    public abstract String getPublicKey();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Messenger client;
    private boolean paused;
    private boolean done;

    private final Runnable licenceCheck = new Runnable() {
        @Override
        public void run() {
            report(IDownloaderClient.STATE_FETCHING_URL);
            // the licence server stand-in: every check is refused
            done = true;
            report(IDownloaderClient.STATE_FAILED_UNLICENSED);
        }
    };

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderServiceMarshaller.MSG_CLIENT_UPDATED:
                    client = msg.replyTo;
                    if (!paused) {
                        begin();
                    }
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE:
                    if (!done && !paused) {
                        paused = true;
                        handler.removeCallbacks(licenceCheck);
                        report(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
                    }
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE:
                    if (!done && paused) {
                        paused = false;
                        begin();
                    }
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_ABORT:
                    handler.removeCallbacks(licenceCheck);
                    done = true;
                    report(IDownloaderClient.STATE_FAILED_CANCELED);
                    stopSelf();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    });

    private void begin() {
        if (done) {
            return;
        }
        report(IDownloaderClient.STATE_CONNECTING);
        handler.post(licenceCheck);
    }

    private void report(int state) {
        if (client == null) {
            return;
        }
        try {
            client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_STATE_CHANGED, state, 0));
        } catch (RemoteException e) {
            client = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
