/*
 * Stand-in for the APK-expansion downloader library (not in the registries): only the members the
 * OBB plugin calls. The download itself is the Play Store's, a service that is not rebuilt: the
 * service reports its states for the expected file and writes nothing. Its licence step asks a
 * licence server stand-in, which always refuses.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * The client's side of the service: each request is a message to the service's messenger.
 */
public class DownloaderServiceMarshaller {

    public static final int MSG_REQUEST_ABORT = 1;
    public static final int MSG_REQUEST_PAUSE = 2;
    public static final int MSG_REQUEST_CONTINUE = 3;
    public static final int MSG_CLIENT_UPDATED = 4;

    public static IDownloaderService CreateProxy(final Messenger service) {
        return new IDownloaderService() {
            private void send(int what, Messenger replyTo) {
                Message message = Message.obtain(null, what);
                message.replyTo = replyTo;
                try {
                    service.send(message);
                } catch (RemoteException e) {
                    // the service is gone
                }
            }

            @Override
            public void requestAbortDownload() {
                send(MSG_REQUEST_ABORT, null);
            }

            @Override
            public void requestPauseDownload() {
                send(MSG_REQUEST_PAUSE, null);
            }

            @Override
            public void requestContinueDownload() {
                send(MSG_REQUEST_CONTINUE, null);
            }

            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                send(MSG_CLIENT_UPDATED, clientMessenger);
            }
        };
    }
}
