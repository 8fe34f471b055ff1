package com.solvavik.obbdownloaderplugin.impl;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The plugin's download service, with the public key the game gave.
 */
public class ObbDownloaderService extends DownloaderService {

    private static String publicKey;

    public static void setPublicKey(String key) {
        publicKey = key;
    }

    @Override
    public String getPublicKey() {
        return publicKey;
    }
}
