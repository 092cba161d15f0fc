/*
 * Describes a purchasable SKU with its consumption type and SKU type, plus the SkuDetails filled
 * in by a details query. Products are obtained through fetchProduct, which waits for the billing
 * manager, then reuses the stored product for the SKU or registers a new one, so later lookups by
 * that SKU return the same object.
 */
package billing;

import android.app.Activity;

import com.android.billingclient.api.SkuDetails;

public class Product 
{
    public enum ConsumptionType {Consumable, NonConsumable, Suscription}
    public enum SkuType {INAPP, SUBSCRIPTION}

    public interface ProductCallback {
        public void accept(Product product);
    }

    private final String sku;
    private final ConsumptionType consumptionType;
    private final SkuType skuType;
    /**
     * Null until onSkuDetailsResponse finds a match; the purchase flow is built from it.
     */
    private SkuDetails details;

    private Product(String sku, ConsumptionType consumptionType, SkuType skuType)
    {
        this.sku = sku;
        this.consumptionType = consumptionType;
        this.skuType = skuType;
    }
   
    /**
     * The callback receives null when no manager instance exists at ready time.
     */
    public static void fetchProduct(Activity activity, String sku, ConsumptionType consumptionType, SkuType skuType, ProductCallback callback)
    {
        BillingManager.withInstance(activity, 
                ((BillingManager manager) -> resolveProduct(callback, sku, consumptionType, skuType, manager))
        );
    }
   
    private static void resolveProduct(ProductCallback callback, String sku, ConsumptionType consumptionType, SkuType skuType, BillingManager manager)
    {
        if (manager == null)
        {
            callback.accept(null);
        }else
        {
            // An existing product keeps its original types; the consumptionType and skuType passed
            // here are ignored for it.
            Product product = PurchaseStore.findProduct(sku);
            if (product == null)
            {
                product = PurchaseStore.addProduct(new Product(sku, consumptionType, skuType));
            }    
            callback.accept(product);
        }
    }

    public SkuType getSkuType() { return skuType; }
    /**
     * "subs" for subscriptions and "inapp" for everything else, as the library queries expect.
     */
    public String getBillingType() { return skuType == Product.SkuType.SUBSCRIPTION ? "subs" : "inapp"; }
    public String getSku() { return sku; }
    public SkuDetails getDetails() { return details; }

    public ConsumptionType getConsumptionType() { return consumptionType; }
    public void setDetails(SkuDetails details)
    {
        this.details = details;
    }
}
