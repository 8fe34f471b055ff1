/*
 * Connects the app's billing layer to the Google Play Billing client: it loads product details,
 * launches purchase and subscription-change flows, processes purchase updates, and consumes or
 * acknowledges purchases. Product details are fetched through SkuDetailsCollector and cached in
 * products, which every buy, change, restore and completion step reads. Purchases that reach
 * PURCHASED are logged, passed to the tracker and queued as a receipt check request. When the
 * base-class requestSuccess hook is called, the item is consumed or acknowledged and the delegate
 * is told. Each delegate callback goes through one main-looper Handler, and requests made while
 * disconnected wait in googleRequestQueue until setup finishes.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.RewardLoadParams;
import com.android.billingclient.api.RewardResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import ru.pelraro.mrgservice.utils.MRGSPair;
import ru.pelraro.mrgservice.utils.MRGSStringUtils;
import ru.pelraro.mrgservice.utils.optional.Optional;

/**
 * Process-wide singleton that implements the billing backend and is registered with BillingClient
 * as its PurchasesUpdatedListener. init must run before any other method, because handler and
 * billingClient are null until then.
 */
public class MRGSGoogleBillingV2 extends MRGSBilling implements PurchasesUpdatedListener {

    /**
     * Message kinds placed in Message.arg1 and routed by the handler callback; the four values
     * only have to differ from each other.
     */
    private static final int HANDLER_TYPE_LOAD_PRODUCTS = 1000;
    private static final int HANDLER_TYPE_PURCHASE_PENDING = 1001;
    private static final int HANDLER_TYPE_PURCHASE_COMPLETE = 1002;
    private static final int HANDLER_TYPE_PURCHASE_FAIL = 1003;

    /**
     * Product type strings compared against MRGSPurchaseItem.type: CONS and REWARDED items are
     * consumed after success, SUBS items are queried as subscriptions, and the others are
     * acknowledged as in-app purchases.
     */
    static String NAME = "google";
    static String CONS = "cons";
    static String REWARDED = "rewarded";
    static String NONCONS = "noncons";
    static String SUBS = "subs";

    private BillingClient billingClient;
    /**
     * Empty until setDelegate is called; every handler branch checks isPresent, so results
     * arriving without a delegate are dropped.
     */
    private Optional<MRGSBillingDelegate> delegate = Optional.empty();
    private Handler handler;
    /**
     * Maps each sku to a JSON string holding the user id and payload from that sku's last purchase
     * attempt, and is mirrored to an encrypted file.
     */
    private MRGSMap developerPayload;
    /**
     * connected is true only after a setup result of OK; connecting blocks a second
     * startConnection while one is pending.
     */
    private boolean connected;
    private boolean connecting;
    private boolean autoRestoreTransactions;
    /**
     * Sku of the flow most recently launched; onPurchasesUpdated uses it to name the item when the
     * update carries no purchase list, then clears it.
     */
    private Optional<String> currentSku = Optional.empty();

    /**
     * Cache of loaded product details keyed by sku. It is written from the sku-details callback
     * and read from background runnables, so a concurrent map is used.
     */
    private final Map<String, MRGSGooglePurchaseItem> products = new ConcurrentHashMap<String, MRGSGooglePurchaseItem>();
    /**
     * Runnables that need a ready client, held while disconnected and handed to the UI thread when
     * setup finishes.
     */
    private ConcurrentLinkedQueue<Runnable> googleRequestQueue = new ConcurrentLinkedQueue<Runnable>();
    private static MRGSGoogleBillingV2 self = null;

    /**
     * Synchronized lazy creation, so concurrent first callers share one instance; self is also
     * passed as the sender in every delegate callback.
     */
    public static synchronized MRGSGoogleBillingV2 instance() {
        if (self == null) {
            self = new MRGSGoogleBillingV2();
        }

        return self;
    }

    /**
     * Order matters: the client must exist before connectToService uses it, stored payloads are
     * loaded before any purchase can complete, and the handler must exist before any result
     * message is sent.
     */
    void init(Context context) {
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        Optional<MRGSMap> optional = loadSkuDeveloperPayload();
        // A missing or unreadable payload file starts an empty map instead of leaving the field
        // null.
        developerPayload = optional.isPresent() ? optional.get() : new MRGSMap();
        initHandler();
        connectToService();
    }

    /**
     * Does nothing while connected or already connecting, so onResume and queued requests can call
     * it freely.
     */
    private void connectToService() {
        if (!connected && !connecting) {
            connecting = true;
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Any setup result clears connecting; only OK sets connected, and a failure is
                    // logged with the client's debug message.
                    connecting = false;
                    connected = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                    if (!connected) {
                        MRGSLog.vp("MRGSGoogleBilling can not connect to billing service " + billingResult.getDebugMessage());
                    }
                    // Queued tasks are handed to the UI thread once setup finishes, whatever the
                    // response code.
                    proceedRequestQueue();
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Resetting both flags lets the next connectToService call, from onResume or
                    // executeServiceRequest, start a new connection.
                    connecting = false;
                    connected = false;
                }
            });
        }
    }

    /**
     * The handler is bound to the main looper, so every delegate callback runs on the UI thread
     * whichever thread sent the message.
     */
    private void initHandler() {
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.arg1) {
                    case HANDLER_TYPE_LOAD_PRODUCTS:
                        Object obj = msg.obj;
                        // A null obj means the product load failed or had no input, and the
                        // delegate receives an empty list.
                        if (obj == null) {
                            if (delegate.isPresent()) {
                                delegate.get().loadProductsDidFinished(self, new ArrayList<MRGSPurchaseItem>());
                            }
                            break;
                        } else if (obj instanceof ArrayList) {
                            ArrayList<MRGSPurchaseItem> purchaseList = (ArrayList<MRGSPurchaseItem>) obj;
                            if (delegate.isPresent()) {
                                delegate.get().loadProductsDidFinished(self, purchaseList);
                            }
                            // With auto restore enabled, owned purchases are re-queried right
                            // after each product load, when the cache restoreTransaction needs has
                            // just been filled.
                            if (autoRestoreTransactions) {
                                restoreTransaction();
                            }
                            return true;
                        }
                        break;
                    case HANDLER_TYPE_PURCHASE_PENDING:
                        obj = msg.obj;
                        if (obj instanceof MRGSPurchaseItem) {
                            MRGSPurchaseItem item = (MRGSPurchaseItem) obj;
                            if (delegate.isPresent()) {
                                delegate.get().purchaseIsPending(self, item);
                            }
                            return true;
                        }
                        break;
                    // A success message is delivered only if obj is an item and the bundle holds
                    // "answer"; otherwise the callback returns false and the delegate hears
                    // nothing.
                    case HANDLER_TYPE_PURCHASE_COMPLETE:
                        obj = msg.obj;
                        Bundle bundle = msg.getData();
                        if (!(obj instanceof MRGSPurchaseItem)) {
                            break;
                        }
                        if (bundle == null || !bundle.containsKey("answer")) {
                            break;
                        }
                        MRGSPurchaseItem item = (MRGSPurchaseItem) obj;
                        String answer = bundle.getString("answer");
                        if (delegate.isPresent()) {
                            delegate.get().purchaseComplete(self, item, answer);
                        }
                        return true;
                    case HANDLER_TYPE_PURCHASE_FAIL:
                        obj = msg.obj;
                        bundle = msg.getData();
                        // Unlike success, a failure may carry a null item, as sent when a sku was
                        // not found in the cache; the null is cast and passed through to
                        // purchaseFail.
                        if (!(obj == null || obj instanceof MRGSPurchaseItem)) {
                            break;
                        }
                        if (bundle == null || !bundle.containsKey("answer")) {
                            break;
                        }
                        item = (MRGSPurchaseItem) obj;
                        answer = bundle.getString("answer");
                        if (delegate.isPresent()) {
                            delegate.get().purchaseFail(self, item, answer);
                        }

                        return true;
                    default:
                        break;
                }

                return false;
            }
        };
        handler = new Handler(Looper.getMainLooper(), callback);
    }

    /**
     * Drains the queue one task at a time; poll returns null if the queue empties between the
     * check and the poll.
     */
    private void proceedRequestQueue() {
        while (!googleRequestQueue.isEmpty()) {
            Runnable task = googleRequestQueue.poll();
            MRGSThreadUtil.invokeInUiThread(task);
        }
    }

    @Override
    public void setDelegate(MRGSBillingDelegate delegate) {
        MRGSLog.function();
        this.delegate = Optional.ofNullable(delegate);
    }

    /**
     * Public view of the cache that returns null for an unknown or null sku.
     */
    @Override
    public MRGSPurchaseItem getProductInfo(String sku) {
        return getProductInfoInternal(sku).orElse(null);
    }

    /**
     * Looks the purchase up by its sku and copies the caller's developerPayload onto the cached
     * item, so the shared cache entry now holds that payload. A null item, null sku or uncached
     * sku gives empty.
     */
    private Optional<MRGSGooglePurchaseItem> getProductInfoInternal(MRGSPurchaseItem purchaseItem) {
        MRGSLog.function();
        Optional<MRGSGooglePurchaseItem> item;

        if (purchaseItem != null && purchaseItem.sku != null && products.containsKey(purchaseItem.sku) && (item = getProductInfoInternal(purchaseItem.sku)).isPresent()) {
            item.get().developerPayload = purchaseItem.developerPayload;
            return item;
        }

        MRGSLog.d("getProductInfoInternal purchaseItem is: " + null);

        return Optional.empty();
    }

    /**
     * Returns the cached entry for sku, or empty when sku is null or not loaded.
     */
    private Optional<MRGSGooglePurchaseItem> getProductInfoInternal(String sku) {
        MRGSLog.function();
        Optional<MRGSGooglePurchaseItem> item;
        if (sku != null && products.containsKey(sku)) {
            MRGSGooglePurchaseItem found = products.get(sku);
            MRGSLog.d("getProductInfoInternal item is: " + found);
            item = Optional.ofNullable(found);
        } else {
            MRGSLog.d("getProductInfoInternal item is: " + null);
            item = Optional.empty();
        }
        return item;
    }

    private void addProductInfo(MRGSGooglePurchaseItem skuDetails) {
        MRGSLog.function();
        MRGSLog.d("add item sku: " + skuDetails.sku + "; item: " + skuDetails);
        // A repeated sku replaces the earlier entry.
        products.put(skuDetails.sku, skuDetails);
    }


    /**
     * Each pair is a sku and its product type. An empty or null list, or a client that is not
     * ready, reports an empty product list at once; this request is not queued for a later
     * connection.
     */
    @Override
    public void getProductsInfoWithTypes(ArrayList<Pair<String, String>> idList) {
        MRGSLog.function();
        MRGSIntegrationCheck.getInstance().setBankLoadProductsCalled();
        if (idList == null || idList.isEmpty()) {
            Message msg = new Message();
            msg.arg1 = HANDLER_TYPE_LOAD_PRODUCTS;
            handler.sendMessage(msg);
            return;
        } else if (!connected || !billingClient.isReady()) {
            MRGSLog.error("getProductsInfoWithTypes service is not ready");
            Message msg = new Message();
            msg.arg1 = HANDLER_TYPE_LOAD_PRODUCTS;
            handler.sendMessage(msg);
            return;
        }

        // The collector runs one query per product kind; its listener caches every item before
        // handing the same list to the delegate.
        SkuDetailsCollector collector = new SkuDetailsCollector(idList, billingClient, new SkuDetailsCollector.MRGSSkuDetailsListener() {
            @Override
            public void onSkuDetailsResponse(List<MRGSGooglePurchaseItem> items) {
                for (MRGSGooglePurchaseItem item : items) {
                    addProductInfo(item);
                }

                Message msg = new Message();
                msg.arg1 = HANDLER_TYPE_LOAD_PRODUCTS;
                // The collector's result list is an ArrayList, which matches the instanceof check
                // in the LOAD_PRODUCTS branch.
                msg.obj = items;
                handler.sendMessage(msg);
            }
        });
        collector.collect();
    }

    /**
     * Turns items into (sku, type) pairs and reuses getProductsInfoWithTypes; an empty or null
     * list reports an empty product list.
     */
    @Override
    public void getProductsInfoFromPurchaseInfo(ArrayList<MRGSPurchaseItem> items) {
        MRGSLog.function();
        if (items == null || items.isEmpty()) {
            MRGSLog.error("getProductsInfoFromPurchaseInfo called with empty list");
            Message msg = new Message();
            msg.arg1 = HANDLER_TYPE_LOAD_PRODUCTS;
            handler.sendMessage(msg);
            return;
        }

        ArrayList<Pair<String,String>> itemsWithTypes = new ArrayList<Pair<String,String>>(items.size());
        for (MRGSPurchaseItem item : items) {
            itemsWithTypes.add(new Pair(item.sku, item.type));
        }
        getProductsInfoWithTypes(itemsWithTypes);
    }

    /**
     * Only skus already loaded can be requested; an uncached sku calls onRewardResponseError,
     * otherwise the listener gets the client's raw response code.
     */
    @Override
    public void loadRewardedSku(String sku, final BillingRewardListener listener) {
        MRGSLog.function();

        Optional<MRGSGooglePurchaseItem> item = getProductInfoInternal(sku);
        if (item.isPresent() == false) {
            MRGSLog.error("loadRewardedSku item is null");
            listener.onRewardResponseError();
        } else {
            RewardLoadParams.Builder builder = RewardLoadParams.newBuilder();
            builder.setSkuDetails(item.get().getSkuDetails());
            billingClient.loadRewardedSku(builder.build(), new RewardResponseListener() {
                @Override
                public void onRewardResponse(BillingResult billingResult) {
                    listener.onRewardResponse(billingResult.getResponseCode());
                }
            });
        }
    }

    /**
     * Every buyItem overload resolves the sku from the cache and reports a failure with a null
     * item when it is not loaded. The cached object is shared and developerPayload is never reset
     * here, so this overload reuses whatever payload was last set on that item.
     */
    @Override
    public void buyItem(String sku) {
        MRGSLog.function();
        Optional<MRGSGooglePurchaseItem> item = getProductInfoInternal(sku);
        if (!item.isPresent()) {
            requestFail("MRGSGooglePurchaseItem is null", (MRGSPurchaseItem) null, false);
        } else {
            buyItemInternal(item.get());
        }
    }

    @Override
    public void buyItem(String sku, String type) {
        MRGSLog.function();
        Optional<MRGSGooglePurchaseItem> itemOptional = getProductInfoInternal(sku);
        if (!itemOptional.isPresent()) {
            requestFail("MRGSGooglePurchaseItem is null", (MRGSPurchaseItem) null, false);
        } else {
            MRGSGooglePurchaseItem purchaseItem = itemOptional.get();
            purchaseItem.sku = sku;
            buyItemInternal(purchaseItem);
        }
    }

    /**
     * Writes the payload onto the shared cached item before the flow starts; buyItemInternal
     * stores it per sku.
     */
    @Override
    public void buyItem(String sku, String type, String developerPayload) {
        MRGSLog.function();
        Optional<MRGSGooglePurchaseItem> itemOptional = getProductInfoInternal(sku);
        if (!itemOptional.isPresent()) {
            requestFail("MRGSGooglePurchaseItem is null", (MRGSPurchaseItem) null, false);
        } else {
            MRGSGooglePurchaseItem purchaseItem = itemOptional.get();
            purchaseItem.sku = sku;
            purchaseItem.developerPayload = developerPayload;
            buyItemInternal(purchaseItem);
        }
    }

    /**
     * getProductInfoInternal already copied purchase.developerPayload onto the cached item, so the
     * next assignment writes the same value again.
     */
    @Override
    public void buyItem(MRGSPurchaseItem purchase) {
        MRGSLog.function();
        Optional<MRGSGooglePurchaseItem> itemOptional = getProductInfoInternal(purchase);
        if (itemOptional.isPresent() == false) {
            requestFail("MRGSGooglePurchaseItem is null", (MRGSPurchaseItem) null, false);
        } else {
            MRGSGooglePurchaseItem purchaseItem = itemOptional.get();
            purchaseItem.developerPayload = purchase.developerPayload;
            buyItemInternal(purchaseItem);
        }
    }

    /**
     * Checks run in order: null item, current activity, user id; the first one that fails reports
     * failure and stops. currentSku is set before the activity check, so a later update without a
     * purchase list can still name this item.
     */
    private void buyItemInternal(final MRGSGooglePurchaseItem purchaseItem) {
        MRGSLog.function();

        MRGSIntegrationCheck.getInstance().setBankBuyProductCalled();

        final Activity activity = MRGService.instance().getCurrentActivity();

        if (purchaseItem == null) {
            requestFail("[MRGS] BuyItem: purchase null", "", null);
        } else {
            currentSku = Optional.of(purchaseItem.sku);
            if (activity == null) {
                requestFail("[MRGS] BuyItem: activity is null", purchaseItem, false);
                return;
            }

            Optional<String> userId = getUserId();
            if (!userId.isPresent()) {
                requestFail("[MRGS] BuyItem: current user is unknown! Payment is not available!", purchaseItem, false);
                return;
            }

            // The payload and user id are stored before the flow starts, because purchaseComplete
            // and sendRequestToServer read them back by sku when the result arrives.
            putDeveloperPayload(purchaseItem.sku, purchaseItem.developerPayload);
            // Runs at once on the UI thread when billing is ready, otherwise after the next
            // successful setup.
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(purchaseItem.getSkuDetails())
                            .build();
                    BillingResult result = billingClient.launchBillingFlow(activity, flowParams);
                    // A non-OK launch code fails the purchase with the code in the message; an OK
                    // launch reports nothing here, and the result comes later through
                    // onPurchasesUpdated.
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        requestFail("Can not start purchase flow: " + result.getResponseCode(), purchaseItem, false);
                    }
                }
            });
        }
    }

    /**
     * Both the new and the old sku must be loaded; if either is missing, failure is reported with
     * a null item.
     */
    @Override
    public void changeItem(String newId, String oldId, String type) {
        MRGSLog.function();
        Optional<MRGSGooglePurchaseItem> newItemOptional = getProductInfoInternal(newId);
        Optional<MRGSGooglePurchaseItem> oldItemOptional = getProductInfoInternal(oldId);
        if (!newItemOptional.isPresent() || !oldItemOptional.isPresent()) {
            requestFail("[MRGS] changeItem: purchase null", "", null);
        } else {
            MRGSGooglePurchaseItem newItem = newItemOptional.get();
            MRGSGooglePurchaseItem oldItem = oldItemOptional.get();
            newItem.sku = newId;
            oldItem.sku = oldId;
            changeItemInternal(newItem, oldItem);
        }
    }

    @Override
    public void changeItem(String newId, String oldId, String type, String developerPayload) {
        MRGSLog.function();
        Optional<MRGSGooglePurchaseItem> newItemOptional = getProductInfoInternal(newId);
        Optional<MRGSGooglePurchaseItem> oldItemOptional = getProductInfoInternal(oldId);
        if (!newItemOptional.isPresent() || !oldItemOptional.isPresent()) {
            requestFail("[MRGS] changeItem: purchase null", "", null);
        } else {
            MRGSGooglePurchaseItem newItem = newItemOptional.get();
            MRGSGooglePurchaseItem oldItem = oldItemOptional.get();
            newItem.developerPayload = developerPayload;
            changeItemInternal(newItem, oldItem);
        }
    }

    /**
     * Both purchases are resolved through the cache, which copies each caller payload onto its
     * cached item.
     */
    @Override
    public void changeItem(MRGSPurchaseItem newPurchase, MRGSPurchaseItem oldPurchase) {
        MRGSLog.function();
        Optional<MRGSGooglePurchaseItem> newItemOptional = getProductInfoInternal(newPurchase);
        Optional<MRGSGooglePurchaseItem> oldItemOptional = getProductInfoInternal(oldPurchase);
        if (newItemOptional.isPresent() && oldItemOptional.isPresent()) {
            changeItemInternal(newItemOptional.get(), oldItemOptional.get());
        } else {
            requestFail("[MRGS] changeItem: purchase null", "", null);
        }
    }

    /**
     * Opens a view intent for the store's redeem page with the code appended to the query; without
     * a current activity nothing happens and nothing is reported.
     */
    @Override
    public void redeemPromoCode(String promoCode) {
        final Activity activity = MRGService.instance().getCurrentActivity();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/redeem?code=" + promoCode));
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Same steps as buyItemInternal, with the old sku passed to the flow as the product it
     * replaces.
     */
    private void changeItemInternal(final MRGSGooglePurchaseItem newPurchase, final MRGSGooglePurchaseItem oldPurchase) {
        final Activity activity = MRGService.instance().getCurrentActivity();
        if (activity == null) {
            requestFail("[MRGS] changeItem: activity is null", newPurchase, false);
        } else {
            currentSku = Optional.of(newPurchase.sku);
            Optional<String> userId = getUserId();
            if (!userId.isPresent()) {
                requestFail("[MRGS] changeItem: current user is unknown! Payment is not available!",
                        newPurchase, false);
                return;
            }

            putDeveloperPayload(newPurchase.sku, newPurchase.developerPayload);
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(newPurchase.getSkuDetails())
                            .setOldSku(oldPurchase.sku)
                            .build();
                    BillingResult result = billingClient.launchBillingFlow(activity, flowParams);
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        requestFail("Can not start changeItem: " + result.getResponseCode(), newPurchase, false);
                    }
                }
            });
        }
    }

    /**
     * The single gate for client calls that need a connection: the availability check decides
     * whether the runnable runs now or waits in the queue.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (isBillingAvailable()) {
            MRGSThreadUtil.invokeInUiThread(runnable);
        } else {
            googleRequestQueue.add(runnable);
            connectToService();
        }
    }

    @Override
    public void autoRestoreTransactions(boolean value) {
        MRGSLog.v("autoRestoreTransactions is " + (value ? "enabled" : "disabled"));
        autoRestoreTransactions = value;
    }

    /**
     * Requires a loaded product cache. It queries owned in-app and subscription purchases, keeps
     * the lists of the types that answered OK, and runs the normal purchase processing on them.
     */
    @Override
    public void restoreTransaction() {
        MRGSLog.function();
        MRGSIntegrationCheck.getInstance().setBankRestoreProductsCalled();
        if (products.size() > 0) {
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    LinkedList<Purchase> purchases = new LinkedList<Purchase>();
                    for(String purchaseType : new String[] {BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS}) {
                        // A failed query for one type is logged and skipped, so a subscription
                        // failure does not block restoring in-app items.
                        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(purchaseType);
                        if (purchasesResult.getBillingResult().getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            purchases.addAll(purchasesResult.getPurchasesList());
                        } else {
                            MRGSLog.v("restoreTransaction: " + purchasesResult.getBillingResult().getDebugMessage());
                        }
                    }
                    if (purchases.isEmpty()) {
                        MRGSLog.v("restoreTransaction list is empty");
                    } else {
                        proceedPurchasesAsync(purchases);
                    }
                }
            });
        } else {
            MRGSLog.v("restoreTransaction called but products list is empty");
        }
    }

    @Override
    public void onResume() {
        connectToService();
    }

    @Override
    public void onPause() {
        MRGSLog.function();
    }

    /**
     * Base-class hook for a successful result. When itemId is empty, the sku is recovered from
     * SENDING_PARAMS/GOOGLE_ITEM in originalParams, which must therefore be non-null. An sku that
     * still is not cached reports a failure with a null item.
     */
    @Override
    void requestSuccess(String answer, String itemId, MRGSMap originalParams) {
        MRGSLog.function(true);
        MRGSLog.v("MRGSGoogleBilling requestSuccess answer: " + answer);

        MRGSMap sendingParams = (MRGSMap)originalParams.get("SENDING_PARAMS");
        if (MRGSStringUtils.isEmpty(itemId) && sendingParams != null) {
            String googleItem = (String)sendingParams.get("GOOGLE_ITEM");
            if (!MRGSStringUtils.isEmpty(googleItem)) {
                MRGSPurchaseItem item = MRGSPurchaseItem.createWithPurchaseInfo(googleItem);
                itemId = item.sku;
            }
        }

        Optional<MRGSGooglePurchaseItem> item = getProductInfoInternal(itemId);
        if (!item.isPresent()) {
            requestFail("[MRGS] requestSuccess: purchase null", "", null);
        } else {
            requestSuccess(answer, item.get());
        }
    }

    /**
     * Example: an item of type "cons" or "rewarded" is consumed so it can be bought again; "subs",
     * "noncons" or any other type is acknowledged.
     */
    private void requestSuccess(final String answer, final MRGSGooglePurchaseItem item) {
        MRGSLog.function(true);

        if (item != null) {
            if (item.type.equals(CONS) || item.type.equals(REWARDED)) {
                consumeBuyedItemAsync(answer, item);
            } else {
                acknowladgeBoughtItemAsync(answer, item);
            }
        }
    }

    /**
     * Clears the pay log before sending, so a finished purchase leaves no failure trail.
     */
    private void callDelegateSuccess(String answer, MRGSGooglePurchaseItem item) {
        Bundle bundle = new Bundle();
        bundle.putString("answer", answer);
        Message msg = new Message();
        msg.arg1 = HANDLER_TYPE_PURCHASE_COMPLETE;
        msg.obj = item;
        msg.setData(bundle);
        MRGSPayLog.instance().clear();
        handler.sendMessage(msg);
    }

    /**
     * An empty itemId reports a null item; an sku that is not cached reports a new empty
     * MRGSPurchaseItem, so the delegate still receives an object.
     */
    @Override
    void requestFail(String answer, String itemId, MRGSMap originalParams) {
        MRGSLog.function(true);
        if (itemId != null && itemId.length() != 0) {
            Optional<MRGSGooglePurchaseItem> item = getProductInfoInternal(itemId);
            requestFail(answer, item.isPresent() ? item.get() : new MRGSPurchaseItem(), false);
        } else {
            requestFail(answer, (MRGSPurchaseItem) null, false);
        }
    }

    /**
     * byUser marks a user cancellation: it is still logged locally and passed to the delegate, but
     * is not sent to the server with the pay log.
     */
    private void requestFail(final String answer, MRGSPurchaseItem item, boolean byUser) {
        MRGSLog.error("Billing " + answer);
        MRGSPayLog.log("requestFail", "Answer from server " + answer, item);
        Bundle bundle = new Bundle();
        bundle.putString("answer", answer);
        if (!byUser) {
            MRGSPayLog.instance().sendToServer(answer);
        }
        Message msg = new Message();
        msg.arg1 = HANDLER_TYPE_PURCHASE_FAIL;
        msg.obj = item;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public String getBillingName() {
        return NAME;
    }

    @Override
    public boolean isBillingAvailable(Context context) {
        MRGSLog.function();
        return connected && billingClient.isReady();
    }

    /**
     * Both the setup flag and the client's own readiness must hold.
     */
    private boolean isBillingAvailable() {
        MRGSLog.function();
        return connected && billingClient.isReady();
    }

    /**
     * An OK result with a list processes each purchase; a cancellation or any other code reports a
     * failure for each purchase in the list, or for currentSku when there is none.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        MRGSLog.function();
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            proceedPurchasesAsync(purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            MRGSMetrics.addMetric(-2, 1, 2, 12);
            userCanceledPurchases(Optional.ofNullable(purchases));
        } else {
            MRGSMetrics.addMetric(-2, 1, 2, 4);
            proceedPurchasesError(Optional.ofNullable(purchases), "" + billingResult.getResponseCode());
        }
        // Cleared only after the handlers above, since their fallback reads currentSku
        // synchronously.
        currentSku = Optional.empty();
    }

    private void userCanceledPurchases(Optional<List<Purchase>> purchases) {
        if (purchases.isPresent()) {
            for (Purchase purchase:purchases.get()) {
                requestFail("[User] Пользователь отказался от покупки RESPONSE_CODE = BILLING_RESPONSE_RESULT_USER_CANCELED", getProductInfo(purchase.getSku()), true);
            }
        } else {
            requestFail("[User] Пользователь отказался от покупки RESPONSE_CODE = BILLING_RESPONSE_RESULT_USER_CANCELED", getProductInfo(currentSku.orElse(null)), true);
        }
    }

    private void proceedPurchasesError(Optional<List<Purchase>> purchases, String responseCode) {
        MRGSLog.error("proceedPurchasesError: " + responseCode);
        if (purchases.isPresent()) {
            for (Purchase purchase:purchases.get()) {
                requestFail("[Billing] Ошибка при покупке RESPONSE_CODE  = " + responseCode, getProductInfo(purchase.getSku()), false);
            }
        } else {
            requestFail("[Billing] Ошибка при покупке RESPONSE_CODE  = " + responseCode, getProductInfo(currentSku.orElse(null)), false);
        }
    }

    /**
     * Processing runs off the UI thread, so purchaseComplete's logging, lookups and request
     * building never block it.
     */
    private void proceedPurchasesAsync(final List<Purchase> purchases) {
        MRGSLog.function();
        MRGSThreadUtil.invokeInBackground(new Runnable() {
            @Override
            public void run() {
                for(Purchase purchase:purchases) {
                    proceedPurchase(purchase);
                }
            }
        });
    }

    /**
     * PURCHASED purchases are sent for checking, PENDING ones are announced, UNSPECIFIED fails,
     * and any other state is ignored.
     */
    private void proceedPurchase(Purchase purchase) {
        switch (purchase.getPurchaseState()) {
            case Purchase.PurchaseState.PURCHASED:
                purchaseComplete(purchase);
                break;
            case Purchase.PurchaseState.PENDING:
                purchasePending(purchase);
                break;
            case Purchase.PurchaseState.UNSPECIFIED_STATE:
                requestFail("proceedPurchase UNSPECIFIED_STATE", getProductInfo(purchase.getSku()), false);
                break;
            default:
                break;
        }
    }

    /**
     * Logging and the tracker call happen even when the sku is not cached, using an empty purchase
     * info string; only the server request needs the cached item.
     */
    private void purchaseComplete(Purchase purchase) {
        MRGSLog.function();
        String productId = purchase.getSku();
        Optional<MRGSGooglePurchaseItem> optionalItem = getProductInfoInternal(productId);
        String rawPurchaseInfo = optionalItem.isPresent() ? optionalItem.get().rawPurchaseInfo : "";
        String purchaseData = purchase.getOriginalJson();
        String dataSignature = purchase.getSignature();
        // The payload stored by putDeveloperPayload when the flow was launched, or "" if none was
        // stored for this sku.
        String developerPayload = getOriginalDeveloperPayload(purchase.getSku()).orElse("");

        logPurchase(rawPurchaseInfo, purchaseData, dataSignature, developerPayload);

        sendPurchaseToTracker(rawPurchaseInfo, purchaseData, dataSignature);

        if (optionalItem.isPresent()) {
            MRGSGooglePurchaseItem item = optionalItem.get();
            // The token is kept on the cached item for later calls that need it.
            item.purchaseToken = purchase.getPurchaseToken();
            sendRequestToServer(purchase, item, developerPayload);
        } else {
            requestFail("[MRGS] purchaseComplete. Ошибка при покупке item is null", purchase.getSku(), null);
        }
    }

    private void logPurchase(String rawPurchaseInfo, String purchaseData, String dataSignature, String developerPayload) {
        MRGSLog.vp("purchaseData = " + purchaseData);
        MRGSLog.vp("dataSignature = " + dataSignature);
        MRGSLog.vp("purchaseInfo = " + rawPurchaseInfo);
        MRGSLog.vp("payload = " + developerPayload);
    }

    private void sendPurchaseToTracker(String rawPurchaseInfo, String purchaseData, String dataSignature) {
        if (MRGSMyTracker.getInstance() != null && MRGSMyTracker.getInstance().isEnable()) {
            MRGSMyTracker.getInstance().trackPurchaseEvent(rawPurchaseInfo, purchaseData, dataSignature);
        }
    }

    /**
     * Builds the receipt check request from the purchase, the cached item and the stored payload,
     * and queues it in the transfer manager instead of sending it here.
     */
    private void sendRequestToServer(Purchase purchase, MRGSGooglePurchaseItem purchaseItem, String originalDeveloperPayload) {
        String receipt = MRGSJson.stringWithMap(new MRGSMap()
                .addObject("signature", purchase.getSignature())
                .addObject("data", purchase.getOriginalJson()));

        purchaseItem.transactionId = getTransactionId(purchaseItem.sku, purchase);
        purchaseItem.resultCode = purchase.getPurchaseState();

        MRGSRequest.BankCheckReceipt request = new MRGSRequest.BankCheckReceipt(false);
        request.setGooglePurchaseInfo(purchaseItem.rawPurchaseInfo, purchase.getOriginalJson(), purchase.getSignature());

        // Micro-units are preferred when positive with a currency code: 990000 micros gives 990000
        // × 0.000001 = 0.99 in that currency; otherwise the item's own price field is sent.
        if (purchaseItem.getSkuDetails().getPriceAmountMicros() > 0 && !MRGSStringUtils.isEmpty(purchaseItem.getSkuDetails().getPriceCurrencyCode())) {
            double price = purchaseItem.getSkuDetails().getPriceAmountMicros() * 0.000001d;
            request.setPrice(price, purchaseItem.getSkuDetails().getPriceCurrencyCode());
        } else {
            request.setPrice(purchaseItem.price);
        }

        // Rewarded items are always reported at 0.0 USD, overriding either price set above.
        if (purchaseItem.type.equals(REWARDED)) {
            request.setPrice(0.0, "USD");
        }

        request.setProductDescription(purchaseItem.description)
                .setProductTitle(purchaseItem.title)
                .setProductSku(purchaseItem.sku)
                .setTransactionReceipt(receipt)
                .setTransactionId(purchaseItem.transactionId)
                .setDeveloperPayload(originalDeveloperPayload)
                .setBilling("google");

        // Consumables and rewarded items use the user id stored at purchase time, falling back to
        // the current user and then to "".
        if (purchaseItem.type.equals(CONS) || purchaseItem.type.equals(REWARDED)) {
            request.setUserId(getUserFromDeveloperPayload(purchase.getSku()).orElse(getCurrentUser().orElse("")));
        } else {
            request.setUserId(getCurrentUser().orElse(""));
        }

        // An empty order id is treated as a promo purchase.
        if (MRGSStringUtils.isEmpty(purchase.getOrderId())) {
            request.setPromoFlag(true);
        }

        // The intro price uses micro-units with the regular currency code when both are usable,
        // otherwise the formatted intro price string.
        if (purchaseItem.hasIntroductoryPrice()) {
            if (purchaseItem.getSkuDetails().getIntroductoryPriceAmountMicros() > 0 && !MRGSStringUtils.isEmpty(purchaseItem.getSkuDetails().getPriceCurrencyCode())) {
                double price = purchaseItem.getSkuDetails().getIntroductoryPriceAmountMicros() * 0.000001d;
                request.addOfferPrice(price, purchaseItem.getSkuDetails().getPriceCurrencyCode());
            } else {
                request.addOfferPrice(purchaseItem.getSkuDetails().getIntroductoryPrice());
            }
        }

        request.setProductType(purchaseItem.type);

        MRGSLog.vp("billing params2Send = " + request.build());

        MRGSTransferManager.addToSendingBuffer(request);

        MRGSLog.v("информация о товаре отправлена");
    }

    /**
     * If the sku is not cached, obj is null, and the PENDING branch ignores anything that is not
     * an item, so the delegate hears nothing.
     */
    private void purchasePending(Purchase purchase) {
        MRGSLog.function();
        Message msg = new Message();
        msg.arg1 = HANDLER_TYPE_PURCHASE_PENDING;
        msg.obj = getProductInfo(purchase.getSku());
        handler.sendMessage(msg);
    }

    // consume consumable purchase
    private void consumeBuyedItemAsync(final String answer, final MRGSGooglePurchaseItem item) {
        // Consumes every owned in-app purchase whose sku matches, each reporting success or
        // failure on its own. If none matches, no result reaches the delegate.
        MRGSThreadUtil.invokeInBackground(new Runnable() {
            public void run() {
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                if (purchasesResult.getBillingResult().getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<Purchase> purchases = purchasesResult.getPurchasesList();
                    for(final Purchase purchase:purchases) {
                        if (purchase.getSku().equals(item.sku)) {
                            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        callDelegateSuccess(answer, item);
                                    } else {
                                        requestFail("[MRGS] consumeBuyedItemAsync error: " + billingResult.getDebugMessage(), item, false);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    requestFail("[MRGS] consumeBuyedItemAsync get purchases error: " + purchasesResult.getBillingResult().getDebugMessage(), item, false);
                }
            }
        });
    }

    // acknowladge new non cosumable purchase
    private void acknowladgeBoughtItemAsync(final String answer, final MRGSGooglePurchaseItem item) {
        // Queries subscriptions for SUBS items and in-app purchases otherwise. A matching purchase
        // that is already acknowledged reports success at once; otherwise success waits for the
        // acknowledge call.
        MRGSThreadUtil.invokeInBackground(new Runnable() {
            public void run() {
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(item.type.equals(SUBS) ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP);
                if (purchasesResult.getBillingResult().getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<Purchase> purchases = purchasesResult.getPurchasesList();
                    for (final Purchase purchase:purchases) {
                        if (purchase.getSku().equals(item.sku)) {
                            if (purchase.isAcknowledged()) {
                                callDelegateSuccess(answer, item);
                            } else {
                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            callDelegateSuccess(answer, item);
                                        } else {
                                            requestFail("[MRGS] acknowladgeBoughtItemAsync error: " + billingResult.getDebugMessage(), item, false);
                                        }
                                    }
                                });
                            }
                        }
                    }
                } else {
                    requestFail("[MRGS] acknowladgeBoughtItemAsync get purchases error: " + purchasesResult.getBillingResult().getDebugMessage(), item, false);
                }
            }
        });
    }

    private Optional<String> getPurchaseToken(MRGSGooglePurchaseItem item) {
        MRGSLog.v("getPurchaseToken for sku: " + item.sku + " and type: " + item.type);
        if (!MRGSStringUtils.isEmpty(item.purchaseToken)) {
            return Optional.of(item.purchaseToken);
        }

        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(item.type.equals(SUBS) ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP);
        if (purchasesResult.getBillingResult().getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for(Purchase purchase:purchasesResult.getPurchasesList()) {
                if (purchase.getSku().equals(item.sku)) {
                    return Optional.ofNullable(purchase.getPurchaseToken());
                }
            }
        } else {
            MRGSLog.error("getPurchaseToken: " + purchasesResult.getBillingResult().getDebugMessage());
        }
        return Optional.empty();
    }

    /**
     * Stores {"userId", "developerPayload"} JSON for the sku, with a null payload written as "",
     * and rewrites the whole file each time. It returns false and stores nothing when no user id
     * is present or sku is null; a repeated sku keeps only the latest entry.
     */
    private boolean putDeveloperPayload(String sku, String payLoad) {
        boolean result = false;

        Optional<String> userId = getUserId();
        if (userId.isPresent() && sku != null) {
            MRGSMap developerPayloadMap = new MRGSMap();
            developerPayloadMap.setObject("userId", userId.get());
            developerPayloadMap.setObject("developerPayload", payLoad == null ? "" : payLoad);
            String developerPayload = developerPayloadMap.asJsonString();
            this.developerPayload.put(sku, developerPayload);
            saveSkuDeveloperPayload(this.developerPayload);
            result = true;
        }

        return result;
    }

    /**
     * Reloads the map from disk if the field is null, then returns the raw JSON stored for the
     * sku.
     */
    private Optional<String> getDeveloperPayload(String sku) {
        if (developerPayload == null) {
            Optional<MRGSMap> optionalPayload = loadSkuDeveloperPayload();
            developerPayload = optionalPayload.isPresent() ? optionalPayload.get() : new MRGSMap();
        }

        return sku != null ? Optional.ofNullable((String)developerPayload.get(sku)) : Optional.empty();
    }

    /**
     * Returns the stored userId; if the stored string does not parse into a map, the raw string is
     * returned unchanged.
     */
    private Optional<String> getUserFromDeveloperPayload(String sku) {
        Optional<String> payloadString = getDeveloperPayload(sku);
        if (payloadString.isPresent()) {
            MRGSMap payload = MRGSJson.mapWithString(payloadString.get());
            if (payload != null) {
                payloadString = Optional.ofNullable((String)payload.get("userId"));
            }
        }

        return payloadString;
    }

    /**
     * Same parse as getUserFromDeveloperPayload, reading the "developerPayload" field.
     */
    private Optional<String> getOriginalDeveloperPayload(String sku) {
        Optional<String> payloadString = getDeveloperPayload(sku);
        if (payloadString.isPresent()) {
            MRGSMap payload = MRGSJson.mapWithString(payloadString.get());
            if (payload != null) {
                payloadString = Optional.ofNullable((String)payload.get("developerPayload"));
            }
        }

        return payloadString;
    }

    /**
     * Serializes the whole map as UTF-8 JSON, encodes it with the key string from MRGSDefine, and
     * overwrites the payload file.
     */
    private void saveSkuDeveloperPayload(MRGSMap payloads) {
        if (payloads != null) {
            String json = payloads.asJsonString();

            byte[] encryptData = MRGS.encode(json.getBytes(Charset.forName("utf-8")), MRGSDefine.show_encript_string(MRGSDefine.PASTEBOARD_ENCRYPT_USERS).getBytes());
            MRGSFileManager.writeFile(encryptData, this.getPayloadPath());
        }
    }

    /**
     * A missing file, a failed decode or unparseable JSON each give empty; only a decode failure
     * is logged.
     */
    private Optional<MRGSMap> loadSkuDeveloperPayload() {
        Optional<MRGSMap> optional;

        byte[] encryptData = MRGSFileManager.readFile(this.getPayloadPath());
        if (encryptData == null) {
            optional = Optional.empty();
        } else {
            byte[] json = MRGS.decode(encryptData, MRGSDefine.show_encript_string(MRGSDefine.PASTEBOARD_ENCRYPT_USERS).getBytes());
            if (json == null) {
                MRGSLog.error("loadSkuDeveloperPayload can not decode payload");
                optional = Optional.empty();
            } else {
                String jsonPayload = new String(json, Charset.forName("utf-8"));
                MRGSMap payload = MRGSJson.mapWithString(jsonPayload);
                optional = Optional.ofNullable(payload);
            }
        }

        return optional;
    }

    private String getPayloadPath() {
        return MRGSFileManager.getPastboardPath() + "developerPayload.dat";
    }

    /**
     * The sku test covers test skus, which get a unique id plus the Unix time. Other skus use the
     * order id, or, when it is empty, an md5 of sku + purchase time + token, which is stable for
     * the same purchase.
     */
    private static String getTransactionId(String sku, Purchase purchase) {
        String transactionId;
        if ("android.test.purchased".equals(sku) || "android.test.reward".equals(sku)) {
            transactionId = MRGS.generateUniqueId() + MRGS.timeUnix();
        } else {
            if (MRGSStringUtils.isEmpty(purchase.getOrderId())) {
                transactionId = MRGS.md5(purchase.getSku() + purchase.getPurchaseTime() + purchase.getPurchaseToken());
            } else {
                transactionId = purchase.getOrderId();
            }
        }

        return transactionId;
    }

    /**
     * A user counts only with a numeric "slot" above 0; a non-numeric slot makes parseInt throw
     * NumberFormatException, and a missing "userId" makes toString throw.
     */
    private static Optional<String> getCurrentUser() {
        Optional userId;
        MRGSMap user = MRGSUsers.instance().getCurrentUser();
        if (user != null && user.objectForKey("slot") != null && Integer.parseInt(user.objectForKey("slot").toString()) > 0) {
            String tmpUserId = user.objectForKey("userId").toString();
            userId = Optional.ofNullable(tmpUserId);
        } else {
            userId = Optional.empty();
        }

        return userId;
    }

    /**
     * Chains at most two sku-detail queries, one for in-app skus and one for subscriptions. Each
     * response adds to result and starts the next query, and an empty queue delivers result to the
     * listener once.
     */
    private static class SkuDetailsCollector implements SkuDetailsResponseListener {

        public interface MRGSSkuDetailsListener {
            void onSkuDetailsResponse(List<MRGSGooglePurchaseItem> items);
        }

        private BillingClient client;
        private MRGSSkuDetailsListener listener;
        private TreeMap<String, String> mrgsProductTypes = new TreeMap<String, String>();
        private Queue<MRGSPair<String, List<String>>> items = new LinkedList<>();
        private ArrayList<MRGSGooglePurchaseItem> result;

        SkuDetailsCollector(ArrayList<Pair<String,String>> items, BillingClient client, MRGSSkuDetailsListener listener) {
            this.client = client;
            this.listener = listener;

            result = new ArrayList<MRGSGooglePurchaseItem>(items.size());

            ArrayList<String> inapp = new ArrayList<String>();
            ArrayList<String> subs = new ArrayList<String>();
            // Example: ("gems","cons"), ("vip","subs"), ("coins",null) give inapp [gems, coins]
            // and subs [vip]; any type other than "subs", null included, counts as in-app. For a
            // repeated sku, the map keeps its last type.
            for (Pair<String,String> item : items) {
                mrgsProductTypes.put(item.first, item.second);
                if (SUBS.equals(item.second)) {
                    subs.add(item.first);
                } else {
                    inapp.add(item.first);
                }
            }

            if (inapp.size() > 0) {
                this.items.add(new MRGSPair<String, List<String>>(BillingClient.SkuType.INAPP, inapp));
            }

            if (subs.size() > 0) {
                this.items.add(new MRGSPair<String, List<String>>(BillingClient.SkuType.SUBS, subs));
            }
        }

        /**
         * Also the entry point: the first call starts the chain, and each response calls it again
         * until the queue is empty.
         */
        public void collect() {
            MRGSPair<String, List<String>> skus = items.poll();
            if (skus != null) {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skus.second).setType(skus.first);
                client.querySkuDetailsAsync(params.build(), this);
            } else {
                listener.onSkuDetailsResponse(result);
            }
        }

        @Override
        public void onSkuDetailsResponse(BillingResult billingResult,
                                         List<SkuDetails> skuDetailsList) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                fillResult(skuDetailsList);
                collect();
            } else {
                MRGSLog.error("Error loading skuDetails. Response code: " + billingResult.getResponseCode());
                // the next type is still queried, and the delegate gets what loaded
                collect();
            }
        }

        /**
         * The type comes from the map by returned sku, so each returned item gets back the product
         * type it was requested with.
         */
        private void fillResult(List<SkuDetails> skuDetailsList) {
            for (SkuDetails item : skuDetailsList) {
                MRGSGooglePurchaseItem purchaseItem = MRGSGooglePurchaseItem.fromGoogleDetails(item);
                purchaseItem.type = mrgsProductTypes.get(item.getSku());
                result.add(purchaseItem);
            }
        }
    }
}
