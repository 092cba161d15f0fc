/*
 * Forwards client connection events to whichever BillingManager instance is current, and does
 * nothing when none exists, such as after destroyInstance.
 */
package billing;

import com.android.billingclient.api.BillingClientStateListener;

import com.android.billingclient.api.BillingResult;

public class PurchaseListener implements BillingClientStateListener
{
    @Override
    public void onBillingSetupFinished(BillingResult billingResult)
    {
        if (BillingManager.instance != null)
        {
            BillingManager.instance.onSetupFinished(billingResult);
        }
    }
    
    @Override
    public void onBillingServiceDisconnected()
    {
        if (BillingManager.instance != null)
        {
            BillingManager.instance.onDisconnected();
        }
    }
}
