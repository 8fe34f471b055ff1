/*
 * Receives download state changes and progress figures forwarded by ObbDownloaderManager.
 */
package com.solvavik.obbdownloaderplugin;

public interface ObbDownloaderListener
{
    void onDownloadStateChanged(int newState, String stateText, boolean paused, boolean indeterminate);
    void onDownloadProgress(long overallProgress, long overallTotal, long timeRemaining, float currentSpeed);
}
