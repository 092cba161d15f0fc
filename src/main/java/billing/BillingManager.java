/*
 * Wraps a Play Billing client in one shared instance that answers purchase requests and ownership
 * checks for products. Every public entry point goes through withInstance, which reuses the
 * instance only when it belongs to the same activity and is connected; otherwise it builds a new
 * client and runs the caller's work once setup reports back. A purchase fetches SKU details,
 * launches the billing flow and parks the caller's callback in pendingRequests, while a check
 * parks a verifying callback and queries existing purchases. Both paths end in onPurchasesUpdated,
 * which records, consumes or acknowledges each purchase and then releases the parked callbacks on
 * the UI thread of currentActivity.
 */
package billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.List;

public class BillingManager 
{    
    /**
     * Simplified outcome given to every ResultCallback; CANCELLED only comes from library response
     * code 1 through toBillingResult.
     */
    public static enum BillingResult
    {
        SUCCESS,
        ERROR,
        CANCELLED
    }

    public static interface ResultCallback 
    {
        public void onResult(BillingResult result);
    }

    /**
     * Receives the shared instance from withInstance; the value is null if destroyInstance ran
     * before setup reported back, which is why startPurchase, handleQueryPurchase and
     * resolveProduct test for null.
     */
    interface ManagerCallback
    {
        public void accept(BillingManager billingManager);
    }

    /**
     * Connection listeners: setup completion dispatches the connected flag, a disconnect
     * dispatches false, and withInstance adds one-shot entries here.
     */
    public static final CallbackList readyCallbacks = new CallbackList();
    /**
     * Receives the raw library response code after every purchases update, once pending requests
     * have been released.
     */
    public static final CallbackList purchaseUpdates = new CallbackList();

    /**
     * Shared across the package: PendingRequests, SkuCallbacks and PurchaseListener read it
     * directly, and destroyInstance sets it back to null.
     */
    static BillingManager instance;
    /**
     * When true, non-consumable purchases are consumed as well as acknowledged, so the same
     * product can be bought again.
     */
    private static boolean debugMode = false;

    private BillingClient client;
    /**
     * Forwards events to whatever instance is current at the time, not necessarily to this object.
     */
    private final BillingClientStateListener billingListener = new PurchaseListener();
    /**
     * Callbacks parked per product until the next purchases update arrives.
     */
    private final PendingRequests pendingRequests = new PendingRequests();
   
    /**
     * Its UI thread runs result callbacks; notifyResult drops results while it is null or
     * destroyed.
     */
    private Activity currentActivity;
    /**
     * Activity the client was built with; a call from any other activity makes withInstance
     * discard this instance.
     */
    private Activity ownerActivity;
    /**
     * True only after setup returned code 0, until a disconnect or closeClient.
     */
    private boolean connected;
   
    private BillingManager() {}
   
    public static void launchPurchase(Activity activity, Product product, ResultCallback callback)
    {
        // A null product fails at once on the calling thread, without a UI-thread hop.
        if (product == null)
        {
            callback.onResult(BillingResult.ERROR);
        }
        else
        {
            withInstance(activity, (BillingManager manager) -> startPurchase(callback, activity, product, manager));
        }
    }
   
    public static void checkPurchase(Activity activity, Product product, ResultCallback callback)
    {
        if (product == null)
        {
            callback.onResult(BillingResult.ERROR);
        }
        else
        {
            PurchaseRecord record = PurchaseStore.findPurchaseRecord(product.getSku());
            // A local PURCHASED record answers the check without contacting the billing service.
            if (record != null && record.getState() == PurchaseRecord.PurchaseState.PURCHASED)
            {
                callback.onResult(BillingResult.SUCCESS);
            }
            else
            {
                withInstance(activity, (BillingManager manager) -> handleQueryPurchase(callback, product, activity, manager));
            }
        }
    }

    /**
     * Runs after SKU details arrive; an ERROR or CANCELLED query result is passed straight
     * through. Once the flow is launched, the callback is parked and only resolved later by
     * onPurchasesUpdated.
     */
    private static void launchPurchaseFlow(final BillingManager manager, final ResultCallback callback, final Product product, final Activity activity, final BillingResult queryResult)
    {
        if (queryResult != BillingResult.SUCCESS)
        {
            manager.notifyResult(callback, queryResult);
        }
        else
        {
            BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(product.getDetails()).build();
            // Response code 0 means the flow started; any other code ends the request with ERROR.
            if (manager.client.launchBillingFlow(activity, params).getResponseCode() != 0) 
            {
                manager.notifyResult(callback, BillingResult.ERROR);
            }
            else
            {
                manager.pendingRequests.register(product, callback);
            }
        }
    }
   
    /**
     * Wraps a check result: SUCCESS from the service becomes ERROR unless the local record for the
     * SKU now reads PURCHASED, so a successful query for a product the user does not own reports
     * ERROR. The callback is called directly because this already runs through notifyResult.
     */
    private static void verifyPurchase(Product product, ResultCallback callback, BillingResult result)
    {
        BillingResult finalResult = result;
        if (result == BillingResult.SUCCESS)
        {
            PurchaseRecord record = PurchaseStore.findPurchaseRecord(product.getSku());
            if (record == null || record.getState() != PurchaseRecord.PurchaseState.PURCHASED)
            {
                finalResult = BillingResult.ERROR;
            }
        }
        
        callback.onResult(finalResult);
    }
   
    private static void startPurchase(ResultCallback callback, Activity activity, Product product, BillingManager manager)
    {
        if (manager == null)
        {
            callback.onResult(BillingResult.ERROR);
        }
        else
        {
            // Recorded before the async query so later results are delivered on this activity's UI
            // thread.
            manager.currentActivity = activity;
            manager.querySkuDetails(product, (BillingResult queryResult) -> launchPurchaseFlow(manager, callback, product, activity, queryResult));
        }
    }
   
    private static void handleQueryPurchase(ResultCallback callback, Product product, Activity activity, BillingManager manager)
    {
        if (manager == null)
        {
            callback.onResult(BillingResult.ERROR);
        }
        else
        {
            ResultCallback verifyCallback = (BillingResult result) -> verifyPurchase(product, callback, result);
            manager.currentActivity = activity;
            // Checks share one query: only a registration made while nothing was pending starts
            // queryPurchasesByType. Example: two checks in a row see pendingCount 0 and then 1, so
            // one query runs and its update releases both callbacks.
            int pendingCount = manager.pendingRequests.size();
            manager.pendingRequests.register(product, verifyCallback);
            if (pendingCount == 0)
            {
                manager.queryPurchasesByType(product.getSkuType());
            }
        }
    }
   
    /**
     * Both query answers go through onPurchasesUpdated, the same handler that receives the
     * client's purchase pushes.
     */
    private void queryPurchasesByType(Product.SkuType type)
    {
        switch(type)
        {
            case SUBSCRIPTION:
                client.queryPurchasesAsync("subs", (billingResult, purchases) -> onPurchasesUpdated(billingResult, purchases));
                break;
            case INAPP:
                client.queryPurchasesAsync("inapp", (billingResult, purchases) -> onPurchasesUpdated(billingResult, purchases));
                break; 
            default:
                break;
        }
    }
   
    /**
     * Requests details for this one SKU under the product's billing type; the answer arrives in
     * onSkuDetailsResponse.
     */
    private void querySkuDetails(Product product, ResultCallback callback)
    {
        List<String> skusList = Collections.singletonList(product.getSku());
        SkuDetailsParams.Builder skuBuilder = SkuDetailsParams.newBuilder();
        skuBuilder.setSkusList(skusList).setType(product.getBillingType());
        
        SkuDetailsResponseListener listener = (billingResult, skuDetailsList) -> onSkuDetailsResponse(product, callback, billingResult, skuDetailsList);
        SkuDetailsParams skuParams = skuBuilder.build();
        client.querySkuDetailsAsync(skuParams, listener);
    }
    
    /**
     * Stores the matching details on the product and then reports. If nothing matches but an
     * earlier query already stored details, those stay and the response code decides the result.
     */
    private static void onSkuDetailsResponse(Product product, ResultCallback callback, com.android.billingclient.api.BillingResult billingResult, List<SkuDetails> skuDetailsList)
    {
        if (skuDetailsList != null)
        {
            for (SkuDetails details : skuDetailsList)
            { 
                if (details.getSku().equals(product.getSku()))
                { 
                    product.setDetails(details);
                    break;
                }
            }
        }
        
        if (product.getDetails() == null)
        {
            callback.onResult(BillingResult.ERROR);
        }
        else
        {
            callback.onResult(toBillingResult(billingResult.getResponseCode()));
        }
    }

    private static void invokeCallback(ResultCallback callback, BillingResult result) { callback.onResult(result); }
    
    public static void setDebugMode(boolean debugMode)
    {
        BillingManager.debugMode = debugMode;
    }
   
    /**
     * The setup result arrives later, asynchronously, through billingListener.
     */
    private void startConnection() { client.startConnection(billingListener); }
   
    /**
     * The ready flag is not checked, so a failed setup still hands over a non-null but unconnected
     * manager.
     */
    private static void onReady(ManagerCallback callback, Boolean ready) { callback.accept(instance); }
   
    void onDisconnected() 
    {
        connected = false;
        // One-shot listeners waiting for setup are removed as they receive false.
        readyCallbacks.dispatch(false);
    }
    
    void onSetupFinished(com.android.billingclient.api.BillingResult billingResult) 
    {
        // Only response code 0 counts as connected; the flag is dispatched either way so waiting
        // withInstance callers go on.
        connected = (billingResult.getResponseCode() == 0);
        readyCallbacks.dispatch(connected);
    }
   
    public static void destroyInstance()
    {
        // Callbacks parked in the discarded instance's pendingRequests are not notified.
        if (instance != null)
        {
            instance.closeClient();
            instance = null;
        }
    }
   
    private void closeClient()
    {
        if (client != null)
        {
            // endConnection is only called on a ready client; the reference is dropped in both
            // cases.
            if (client.isReady())
            {
                client.endConnection();
            }
            client = null;
        }
        connected = false;
    }

    /**
     * Single sink for purchase pushes and for queryPurchasesAsync answers. Processing each
     * purchase first may take product-specific callbacks out of pendingRequests; every callback
     * still parked afterwards gets the result mapped from the response code.
     */
    private void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List<Purchase> purchases)
    {
        if (purchases != null)
        {
            for (Purchase purchase : purchases)
            {
                processPurchase(purchase);
            }
        }
        
        BillingResult result = toBillingResult(billingResult.getResponseCode());
        pendingRequests.dispatchResult(result);
        purchaseUpdates.dispatch(billingResult.getResponseCode());
    }
    
    /**
     * Resolves the purchase to a stored record, creating one if none matches, and then to a
     * registered product. For a known product the parked callback is taken out, so it hears the
     * consume or acknowledge outcome rather than the overall update result.
     */
    private void processPurchase(Purchase purchase)
    {
        PurchaseRecord record = PurchaseStore.getPurchaseRecord(purchase);
        Product product = PurchaseStore.findProductForRecord(record);
        if (product == null)
        {
            // Builds text such as "a, b, " from the purchase's SKUs for the no-op handler.
            StringBuilder ignoredSkus = new StringBuilder();
            for (String sku : purchase.getSkus())
            {
                ignoredSkus.append(sku + ", ");
            }
           
            instance.notifyResult((BillingResult result) -> ignoreErrorWithSkus(ignoredSkus, result), BillingResult.ERROR);
        }
        else
        {
            ResultCallback callback = pendingRequests.takeCallbackFor(product);
            if (callback == null)
            {
                // Nobody is waiting, so consume or acknowledge still runs with a callback that
                // discards the result.
                callback = (BillingResult result) -> ignoreResult(result);
            }
            
            switch(product.getConsumptionType())
            {
                case Consumable:
                    instance.consumePurchase(purchase, callback);
                    break;
                case NonConsumable:
                    // State 1 is the library's PURCHASED state; a pending purchase keeps its
                    // stored state here.
                    if (purchase.getPurchaseState() == 1)
                    {
                        PurchaseStore.getPurchaseRecord(purchase).setState(PurchaseRecord.PurchaseState.PURCHASED);
                    }
                    instance.acknowledgePurchase(purchase, callback);
                    // In debug mode the same callback can be notified twice, once for
                    // acknowledging and once for consuming.
                    if(debugMode)
                    {
                       instance.consumePurchase(purchase, callback);
                    }
                    break;
            }
        }
    }
   
    private void consumePurchase(Purchase purchase, ResultCallback callback)
    {
        // Pending or unspecified purchases report ERROR and are not consumed.
        if (purchase.getPurchaseState() != 1)
        {
            instance.notifyResult(callback, BillingResult.ERROR);
        }else
        {
            PurchaseRecord record = PurchaseStore.getPurchaseRecord(purchase);
            // Marked PURCHASED before the async consume, so the record reads as owned even if
            // consuming fails.
            record.setState(PurchaseRecord.PurchaseState.PURCHASED);
           
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            ConsumeResponseListener onConsumeListener = (billingResult, purchaseToken) -> onConsumed(record, callback, billingResult, purchaseToken);
            client.consumeAsync(consumeParams, onConsumeListener);
        }
    }
   
    private static void onConsumed(PurchaseRecord record, ResultCallback callback, com.android.billingclient.api.BillingResult billingResult, String purchaseToken)
    {
        if (billingResult.getResponseCode() != 0)
        {
            instance.notifyResult(callback, BillingResult.ERROR);
        }else
        {
            instance.notifyResult(callback, BillingResult.SUCCESS);
        }
    }
   
    private void acknowledgePurchase(Purchase purchase, ResultCallback callback)
    {
        // ERROR unless the purchase is in state 1; an already acknowledged purchase succeeds
        // without a service call.
        if (purchase.getPurchaseState() != 1)
        {
            instance.notifyResult(callback, BillingResult.ERROR);
        }
        else if (purchase.isAcknowledged())
        {
            instance.notifyResult(callback, BillingResult.SUCCESS);
        }else
        {
            PurchaseRecord record = PurchaseStore.getPurchaseRecord(purchase);
            // The record is marked PURCHASED before the asynchronous acknowledgment returns,
            // whatever its outcome.
            record.setState(PurchaseRecord.PurchaseState.PURCHASED);
           
            AcknowledgePurchaseResponseListener onAcknowledgeListener = billingResult -> onAcknowledged(record, callback, billingResult);
            
            AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            client.acknowledgePurchase(acknowledgeParams, onAcknowledgeListener);
        }
    }
   
    private static void onAcknowledged(PurchaseRecord record, ResultCallback callback, com.android.billingclient.api.BillingResult billingResult)
    {
        if (billingResult.getResponseCode() != 0)
        {
            instance.notifyResult(callback, BillingResult.ERROR);
        }else
        {
            instance.notifyResult(callback, BillingResult.SUCCESS);
        }
    }
   
    private void createClient(Activity activity)
    {
        // With pending purchases enabled, purchases can arrive in state 2, which consumePurchase
        // and acknowledgePurchase report as ERROR.
        client = BillingClient.newBuilder(activity)
                   .setListener((billingResult, purchases) -> onPurchasesUpdated(billingResult, purchases))
                   .enablePendingPurchases()
                   .build();
    }
   
    /**
     * Runs the callback at once when the instance exists, has the same owner activity and is
     * connected. Otherwise any instance is discarded, the callback waits as a one-shot ready
     * listener and a fresh client is built. Example: a call from a second activity destroys the
     * first activity's instance and waits for a new setup.
     */
    static void withInstance(Activity activity, ManagerCallback callback)
    {
        // throw away the instance if it belongs to another activity
        if (instance != null && activity != instance.ownerActivity)
        {
            destroyInstance();
        }else
        {
            // no live connection? Try again
            if (instance != null && !instance.connected)
            {
                destroyInstance();
            }else if (instance != null)
            {
                callback.accept(instance);
                return;
            }
        }
        
        CallbackList.Callback onReadyCallback = (Object connected) -> onReady(callback, (Boolean) connected);
        // Registered before the connection starts, so the ready dispatch finds it.
        readyCallbacks.add(onReadyCallback, true);
        initialize(activity);
    }
   
    /**
     * These handlers discard their arguments; they are used where no caller waits for a result.
     */
    private static void ignoreErrorWithSkus(StringBuilder ignoredSkus, BillingResult result) { }
    private static void ignoreResult(BillingResult result) { }
    
    private static void initialize(Activity activity)
    {
        // Replaces the product and record lists with empty ones, so each new instance starts with
        // no stored products or records.
        PurchaseStore.initialize();
        instance = new BillingManager(); 
        instance.ownerActivity = activity;
        instance.createClient(activity);
        instance.startConnection();
    }
   
    /**
     * Maps library codes: 0 to SUCCESS, 1 to CANCELLED and any other code to ERROR.
     */
    private static BillingResult toBillingResult(int error)
    {
        switch(error)
        {
            case 0: return BillingResult.SUCCESS;
            case 1: return BillingResult.CANCELLED;
            default: return BillingResult.ERROR;
        }
    }

    void notifyResult(ResultCallback callback, BillingResult result)
    {
       // With no activity, or a destroyed one, the result is dropped and the callback never runs.
       if (currentActivity != null && !currentActivity.isDestroyed())
       {
          currentActivity.runOnUiThread(() -> invokeCallback(callback, result));
       }
    }
}
