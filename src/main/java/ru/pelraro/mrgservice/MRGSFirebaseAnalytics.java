/*
 * Sends app events and purchase events to Firebase Analytics. init must run first, because both
 * send methods use the FirebaseAnalytics instance it stores. sendEvent copies a parameter map into
 * a Bundle and logs it under the given name. sendPurchase builds a bundle with the sku, price and
 * currency. It then logs that bundle under a cohort event for each first-day, first-week or
 * first-month window since registration that MRGSAnalytics reports the purchase falls in.
 */
package ru.pelraro.mrgservice;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import ru.pelraro.mrgservice.utils.MRGSStringUtils;

public class MRGSFirebaseAnalytics {

    private FirebaseAnalytics firebaseAnalytics;

    /**
     * These names are the events for purchases made within the first day, week and month after
     * registration.
     */
    private static String FIRST_DAY_PURCHASE = "Purchases1D";
    private static String FIRST_WEEK_PURCHASE = "Purchases7D";
    private static String FIRST_MONTH_PURCHASE = "Purchases28D";

    MRGSFirebaseAnalytics() {

    }

    public void init(Context context) {
        FirebaseApp.initializeApp(context);
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void sendEvent(String event, Map<String, Object> params) {
        MRGSLog.function();
        // An empty event name or a null map sends nothing.
        if (MRGSStringUtils.isEmpty(event) || params == null) {
            return;
        }

        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // Only String, Integer and Boolean values are copied; a Long, a Double or a null value
            // is dropped without notice.
            if (param.getValue() instanceof String) {
                bundle.putString(param.getKey(), (String) param.getValue());
            }

            if (param.getValue() instanceof Integer) {
                bundle.putInt(param.getKey(), (Integer) param.getValue());
            }

            if (param.getValue() instanceof Boolean) {
                bundle.putBoolean(param.getKey(), (Boolean) param.getValue());
            }
        }

        this.firebaseAnalytics.logEvent(event, bundle);
    }

    void sendPurchase(String sku, double price, String currency) {
        MRGSLog.function();
        Bundle bundle = new Bundle();
        bundle.putString("sku", sku);
        bundle.putDouble("price", price);
        bundle.putString("currency", currency);

        int registerTime = MRGSAnalytics.getInstance().getRegisterTime();
        // A negative registration time means it is unknown, so no cohort event is sent.
        if (registerTime >= 0) {
            // The three checks are independent rather than else-if, so one purchase can be logged
            // under several cohort events.
            if (MRGSAnalytics.getInstance().isFirstDayAfterRegistration(registerTime)) {
                MRGSLog.v("MRGSFirebaseAnalytics " + MRGSFirebaseAnalytics.FIRST_DAY_PURCHASE);
                this.firebaseAnalytics.logEvent(MRGSFirebaseAnalytics.FIRST_DAY_PURCHASE, bundle);
            }

            if (MRGSAnalytics.getInstance().isFirstWeekAfterRegistration(registerTime)) {
                this.firebaseAnalytics.logEvent(MRGSFirebaseAnalytics.FIRST_WEEK_PURCHASE, bundle);
                MRGSLog.v("MRGSFirebaseAnalytics " + MRGSFirebaseAnalytics.FIRST_WEEK_PURCHASE);
            }

            if (MRGSAnalytics.getInstance().isFirstMonthAfterRegistration(registerTime)) {
                this.firebaseAnalytics.logEvent(MRGSFirebaseAnalytics.FIRST_MONTH_PURCHASE, bundle);
                MRGSLog.v("MRGSFirebaseAnalytics " + MRGSFirebaseAnalytics.FIRST_MONTH_PURCHASE);
            }

        } else {
            MRGSLog.v("MRGSFirebaseAnalytics no register time");
        }

    }

}
