/*
 * Keeps the list of advertising objects and routes server replies for campaign checks to them.
 * init publishes this instance as the static singleton, asks MRGSAdvertisingFactory to create
 * advertising, and subscribes to the "iuas_check_campaign" and "iuas_test_campaign" transfer
 * actions. Each advert's position in the list is its id, which is also the "advertisingid" read
 * back from the sending parameters of a reply. uploadFinished parses the JSON reply, picks the
 * target advert, and passes it the "response" map along with a flag saying whether the reply is a
 * roller. Failed uploads and activity lifecycle callbacks are ignored.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

import ru.pelraro.mrgservice.advertising.MRGSAdvertImpl;

/**
 * @hide
 */
class MRGSAdvertisingModule implements MRGSModule,MRGSTransferManager.MRGSTransferManagerDelegate {
    /**
     * The index in this list is the id that addAdvertising returns; nothing here removes entries,
     * so an id stays valid once issued.
     */
    private ArrayList<MRGSAdvertImpl> _mrgsAdverts = new ArrayList<MRGSAdvertImpl>();
    /**
     * Set in init; isInitialized only reports whether init has run.
     */
    private static MRGSAdvertisingModule self;

    static boolean isInitialized() {
        return self != null;
    }

    static MRGSAdvertisingModule getInstance() {
        return self;
    }

    /**
     * The id is the index of the new entry, so the third advert added gets 0-based id 2.
     */
    int addAdvertising(MRGSAdvertImpl mrgsAdvert) {
        _mrgsAdverts.add(mrgsAdvert);
        return _mrgsAdverts.size() - 1;
    }

    /**
     * Relies on ArrayList.get, so an id outside 0..size-1 throws instead of returning null.
     */
    MRGSAdvertImpl getAdvertising(int id) {
        return _mrgsAdverts.get(id);
    }

    int getAdvertisingCount() {
        return _mrgsAdverts.size();
    }

    @Override
    public boolean init(MRGService service, Bundle options, Bundle initialArgs) {
        // Published first, so getInstance returns this module from then on, before the factory
        // call and the delegate registrations.
        self = this;

        MRGSAdvertisingFactory.createMRGSAdvertising(false);

        service.registerTransferManagerDelegate("iuas_check_campaign", this);
        service.registerTransferManagerDelegate("iuas_test_campaign", this);

        return true;
    }

    @Override
    public String getName() {
        return "MRGSAdvertisingModule";
    }

    @Override
    public String getVersion() {
        return "4.0.7";
    }

    @Override
    public String getBuild() {
        return "11190";
    }

    @Override
    public String getVersionString() {
        return getVersion() + ":" + getBuild();
    }

    @Override
    public void onStart(Activity activity) {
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
        // A reply that arrives while no advert has been added is dropped.
        if (resp.containsKey("response") && _mrgsAdverts.size() > 0) {
            MRGSAdvertImpl advert = _mrgsAdverts.get(0);
            Object advertisingidNumber = sendingParameters.getFromPath("SENDING_PARAMS", "advertisingid");
            // Falls back to the first advert when the id is missing or not an Integer; with two
            // adverts, an id of 5 also falls back to index 0.
            if (advertisingidNumber != null && advertisingidNumber instanceof Integer &&
                    (int)advertisingidNumber < _mrgsAdverts.size()) {
                advert = _mrgsAdverts.get((int)advertisingidNumber);
            }

            // The roller flag is true only when "response_type" is exactly "roller".
            boolean isRoller = resp.containsKey("response_type") && resp.get("response_type").equals("roller");
            Object response = resp.get("response");
            if (response != null && response instanceof MRGSMap) {
                advert.processContentCheck((MRGSMap)resp.get("response"),
                        isRoller);
            }
        }
    }

    @Override
    public void uploadFailed(MRGSMap failedObject, String error, MRGSMap sendingParameters) {
    }
}
