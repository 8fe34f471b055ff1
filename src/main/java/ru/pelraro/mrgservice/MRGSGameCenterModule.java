/*
 * Connects the game center data provider to the server. init subscribes to the
 * "iuas_get_gamecenter" transfer action and creates MRGSGameCenter with the application context.
 * Each activity start asks the provider to load data. A reply whose "response" is a map is handed
 * to proceedData, and a failed upload is reported through dataLoadingError.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.os.Bundle;

import ru.pelraro.mrgservice.gc.MRGSGameCenter;

/**
 * @hide
 */
class MRGSGameCenterModule implements MRGSModule, MRGSTransferManager.MRGSTransferManagerDelegate {
    private MRGSGameCenter gameCenter;

    @Override
    public boolean init(MRGService service,Bundle options, Bundle initialArgs) {
        service.registerTransferManagerDelegate("iuas_get_gamecenter", this);
        this.gameCenter = new MRGSGameCenter(MRGService.getAppContext());
        return true;
    }

    @Override
    public String getName() {
        return "MRGSGameCenterModule";
    }

    @Override
    public String getVersion() {
        return "4.0.3";
    }

    @Override
    public String getBuild() {
        return "11186";
    }

    @Override
    public String getVersionString() {
        return getVersion() + ":" + getBuild();
    }

    @Override
    public void onStart(Activity activity) {
        // Assumes init has run; before that, gameCenter is null.
        this.gameCenter.getDataProvider().loadData(false);
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onAppStart(Activity activity) {

    }

    @Override
    public void onAppStop(Activity activity) {

    }

    @Override
    public void uploadFinished(String data, MRGSMap sendingParameters) {
        MRGSMap resp = MRGSJson.mapWithString(data);

        if (resp == null) {
            return;
        }
        // The null check covers replies that arrive before init has created the game center.
        if (resp.containsKey("response") && this.gameCenter != null) {
            Object response = resp.get("response");
            // Responses that are not maps are ignored without telling the provider.
            if ( response instanceof MRGSMap ) {
                this.gameCenter.getDataProvider().proceedData((MRGSMap)resp.get("response"));
            }
        }
    }

    @Override
    public void uploadFailed(MRGSMap failedObject, String error, MRGSMap sendingParameters) {
        MRGSLog.error("MRGSGameCenterModule.uploadFailed error = " + error);

        // Guarded for the same reason as uploadFinished, so an early failure is only logged.
        if (this.gameCenter != null) {
            this.gameCenter.getDataProvider().dataLoadingError();
        }
    }
}
