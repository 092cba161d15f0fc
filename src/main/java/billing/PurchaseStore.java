/*
 * Static in-memory registry of products and purchase records, each found by SKU with a linear
 * scan. Every accessor creates the lists on first use, and calling initialize again resets both to
 * empty.
 */
package billing;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

public abstract class PurchaseStore
{
    static List<Product> products;
    static List<PurchaseRecord> purchaseRecords;
    private static boolean initialized = false;
   
    static Product addProduct(Product product)
    {
        if (!initialized) { initialize(); }
        products.add(product);
        return product;
    }
   
    static PurchaseRecord findPurchaseRecord(String sku)
    {
        if (!initialized) { initialize(); }
        for (final PurchaseRecord record : purchaseRecords)
        {
            if (record.getSku().equals(sku))
            {
                return record;
            }
        }
      
        return null;
    }
   
    /**
     * Scans the purchase's SKUs in order and returns the record of the first one that has a
     * record. Otherwise it stores a new record for the first SKU with the purchase's state; an
     * empty SKU list makes get(0) throw.
     */
    static PurchaseRecord getPurchaseRecord(final Purchase purchase)
    {
        if (!initialized) { initialize(); }
        for (final String sku : purchase.getSkus())
        {
            for (PurchaseRecord record : purchaseRecords)
            {
                if (record.getSku().equals(sku))
                {
                    return record;
                }
            }
        }
      
        final PurchaseRecord record = new PurchaseRecord(purchase.getSkus().get(0), purchase.getPurchaseState());
        purchaseRecords.add(record);
      
        return record;
    }
   
    static Product findProduct(String sku)
    {
        if (!initialized) { initialize(); }
        for (final Product product : products)
        {
            if (product.getSku().equals(sku))
            {
                return product;
            }
        }
      
        return null;
    }
   
    /**
     * Returns null for a record whose SKU has no registered product.
     */
    static Product findProductForRecord(final PurchaseRecord record)
    {
        if (!initialized) { initialize(); }
        final Product product = findProduct(record.getSku());
        if (product != null)
        {
            return product;
        }
      
        return null;
    }
   
    /**
     * Replaces both lists rather than clearing them, so references still held to the old lists
     * keep their contents.
     */
    public static void initialize()
    {
        products = new ArrayList<Product>();
        purchaseRecords = new ArrayList<PurchaseRecord>();
        initialized = true;
    }
}
