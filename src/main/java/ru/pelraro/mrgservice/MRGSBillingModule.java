/*
 * Sets up in-app billing and turns server receipt-check replies into billing callbacks. init
 * subscribes to the "BankCheckReceipt" transfer action. It creates MRGSBilling from the "billing"
 * option and copies Samsung SDK parameters from the initial arguments. It then starts Google or
 * Samsung billing according to the chosen billing name. Activity start and stop are forwarded to
 * billing as resume and pause. A finished upload becomes requestSuccess or requestFail unless the
 * payment was marked stat-only, and a network failure becomes requestFail tagged with the action
 * name.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.os.Bundle;

import java.util.Set;

class MRGSBillingModule implements MRGSModule,
        MRGSTransferManager.MRGSTransferManagerDelegate {

    /**
     * Filled by updateSdkParams; its enabled flag and operation mode decide whether and how
     * Samsung billing starts.
     */
    private MRGSSamsungSDK samsungBillingSdk = new MRGSSamsungSDK();

    private static MRGSBillingModule self;

    @Override
    public boolean init(MRGService service, Bundle options, Bundle initialArgs) {
        self = this;
        // Combined with &=, so init returns true only if both update steps succeed; a missing
        // "billing" option makes init return false, yet the remaining steps still run.
        boolean updateStatus = true;
        service.registerTransferManagerDelegate("BankCheckReceipt", this);

        updateStatus &= updateOptions(options);
        updateStatus &= updateSdkParams(initialArgs);

        // Depends on updateOptions having already created the MRGSBilling instance, which is why
        // the updates come first.
        if (MRGSBilling.instance().getBillingName().equals(MRGSGoogleBillingV2.NAME)) {
            MRGSGoogleBillingV2.instance().init(MRGService.getAppContext());
        }
        if (MRGSBilling.instance().getBillingName().equals(MRGSSamsungIAP.NAME)
                && this.samsungBillingSdk.isEnable()) {
            MRGSSamsungIAP.instance().init(MRGService.getAppContext(), this.samsungBillingSdk.getOperationMode());
        }

        return updateStatus;
    }

    @Override
    public String getName() {
        return "MRGSBillingModule";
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
        // Lifecycle calls can arrive before billing exists, so they are skipped until it is
        // created.
        if (MRGSBilling.isInstantiated()){
            MRGSBilling.instance().onResume();
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (MRGSBilling.isInstantiated()){
            MRGSBilling.instance().onPause();
        }
    }

    @Override
    public void onAppStart(Activity activity) {

    }

    @Override
    public void onAppStop(Activity activity) {

    }

    /**
     * Returns false both for null options and for options without "billing"; only the second case
     * is logged.
     */
    boolean updateOptions(Bundle options) {
        boolean result = false;

        MRGSLog.function();

        if ( options != null ) {
            if ( options.containsKey("billing") ) {
                MRGSBilling.createInstance( (String) options.get("billing") );

                result = true;
            } else {
                MRGSLog.error("MRGSBillingModule updateOptions billing is empty");
            }
        }

        return result;
    }

    boolean updateSdkParams(Bundle options){
        MRGSLog.function();
        // The initial arguments must not be null here. Samsung parameters sit under a nested
        // bundle named after the SDK, and every value in it is read as a string.
        Bundle samsungParams = options.getBundle(this.samsungBillingSdk.getSdkName());
        if (samsungParams != null){
            Set<String> keys = samsungParams.keySet();
            for (String key : keys){
                this.samsungBillingSdk.setParam(key, samsungParams.getString(key));
            }
        }
        return true;
    }

    @Override
    public void uploadFinished(String data, MRGSMap sendingParameters) {

        MRGSMap resp = MRGSJson.mapWithString(data);
        // Replies without an "action" key are not billing results and are ignored.
        if (resp == null || resp.valueForKey("action") == null) {
            return;
        }

        if (!MRGSBilling.isInstantiated()) return;

        boolean isStatOnly = false;
        // A missing flag means a normal payment; when present, the value must be a Boolean for the
        // cast to succeed.
        Object raw = sendingParameters.getFromPath("SENDING_PARAMS", "PAYMENT_STAT_ONLY");
        if (raw != null)
            isStatOnly = (Boolean) raw;

        if (!isStatOnly) {

            // if this is action
            // send notification
            Object errorRaw = resp.valueForKey("errorText");
            Object sqRaw = resp.valueForKey("sq");
            // The presence of "errorText" alone selects the failure path, and a missing "sq" is
            // passed on as an empty string.
            if (errorRaw != null) {
                String error = errorRaw.toString();
                MRGSBilling.instance().requestFail("[SrvAns]" + error, (sqRaw != null) ? sqRaw.toString() : "", sendingParameters);
            } else {
                // On success the reply must contain "response", since its toString is called.
                MRGSBilling.instance().requestSuccess(resp.valueForKey("response").toString(), (sqRaw != null) ? sqRaw.toString() : "", sendingParameters);
            }
        }
    }

    @Override
    public void uploadFailed(MRGSMap failedObject, String error, MRGSMap sendingParameters) {
        MRGSLog.error("uploadFailed error = " + error);

        if (failedObject == null) return;

        // Walks params, then GET, then action; if any level is missing, the method returns without
        // notifying billing.
        MRGSMap params = (MRGSMap) failedObject.valueForKey("params");
        if (params == null) return;

        MRGSMap GET = (MRGSMap) params.valueForKey("GET");
        if (GET == null) return;

        String action = (String)GET.valueForKey("action");

        if (!MRGSBilling.isInstantiated()) return;
        MRGSPayLog.log("uploadFailed", action + " - " + error);
        // With a null error the failure is only logged; no callback is sent, and sq is passed as
        // null rather than an empty string.
        if (error != null) {
            MRGSBilling.instance().requestFail("[NetProblem] " + action + " - " + error, null, sendingParameters);
        }
    }
}
