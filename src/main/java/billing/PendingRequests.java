/*
 * Groups waiting result callbacks by product, one SkuCallbacks entry per product object, and hands
 * them out either for one product or all at once. Taking an entry removes it, so each entry is
 * released once.
 */
package billing;

import billing.BillingManager.BillingResult;
import billing.BillingManager.ResultCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PendingRequests
{
    private final List entries = new ArrayList();

    private ResultCallback takeCallbackAt(int index)
    {
        SkuCallbacks entry = (SkuCallbacks)entries.get(index);
        ResultCallback single = entry.asCallback();
        entries.remove(index);
        return single;
    }

    void register(Product product, ResultCallback callback)
    {
        for (Iterator it = entries.iterator(); it.hasNext();)
        {
            SkuCallbacks entry = (SkuCallbacks)it.next();
            // Products are compared by reference, not by SKU; a later registration for the same
            // object joins its existing entry.
            if (entry.product == product)
            {
                entry.addCallback(callback);
                return;
            }
        }

        SkuCallbacks skuCallback = new SkuCallbacks(product, callback);
        entries.add(skuCallback);
    }

    ResultCallback takeCallbackFor(Product product)
    {
        for (int i = entries.size() - 1; i >= 0; i--)
        {
            if (((SkuCallbacks)entries.get(i)).product == product)
            {
                return takeCallbackAt(i);
            }
        }

        return null;
    }

    /**
     * Empties the list and delivers the result to every callback of every entry. Each callback
     * passes through two UI-thread posts, one here and one in SkuCallbacks. Entries are still
     * removed while no instance exists.
     */
    void dispatchResult(BillingResult result)
    {
        for (int i = entries.size() - 1; i >= 0; i--)
        {
            ResultCallback callback = takeCallbackAt(i);
            if (BillingManager.instance != null && callback != null)
            {
                BillingManager.instance.notifyResult(callback, result);
            }
        }
    }

    int size() { return entries.size(); }
}
