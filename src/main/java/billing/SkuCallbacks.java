/*
 * Collects every callback waiting on one product and exposes them as a single ResultCallback.
 * Calling it fans the result out to each callback through the current manager instance.
 */
package billing;

import billing.BillingManager.BillingResult;
import billing.BillingManager.ResultCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SkuCallbacks
{   
   Product product;
   List callbacks = new ArrayList();
   
   /**
    * The first callback is stored even when null; addCallback skips later nulls, and
    * notifyCallbacks skips any null.
    */
   SkuCallbacks(Product prod, ResultCallback callback)
   {
      product = prod;
      callbacks.add(callback);
   }

   private void notifyCallbacks(BillingResult result)
   {
      for (Iterator it = callbacks.iterator(); it.hasNext();)
      {
         ResultCallback callback = (ResultCallback)it.next();
         if (BillingManager.instance != null && callback != null)
         {
            BillingManager.instance.notifyResult(callback, result);
         }
      }
   }
   
   void addCallback(ResultCallback callback)
   {
      if(callback != null)
      {
         callbacks.add(callback);
      }
   }
   
   ResultCallback asCallback()
   {
      SkuCallbacks self = this;
      return result -> self.notifyCallbacks(result);
   }
}
