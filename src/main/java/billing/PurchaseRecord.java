/*
 * Tracks the locally known state of a purchased SKU. It starts from the library's numeric purchase
 * state, and the manager later raises it to PURCHASED.
 */
package billing;

public class PurchaseRecord
{
    public static enum PurchaseState
    {
        PURCHASED,
        PENDING,
        UNSPECIFIED
    }

    private final String sku;
    private PurchaseRecord.PurchaseState state;
    
    public PurchaseRecord(String sku, int stateValue)
    {
        this.sku = sku;
        state = stateFromCode(stateValue);
    }

    /**
     * 1 maps to PURCHASED and 2 to PENDING; any other code, including 0, becomes UNSPECIFIED.
     */
    private PurchaseRecord.PurchaseState stateFromCode(int code)
    {
        switch (code)
        {
            case 1:
                return PurchaseRecord.PurchaseState.PURCHASED;
            case 2:
                return PurchaseRecord.PurchaseState.PENDING;
            default:
                return PurchaseRecord.PurchaseState.UNSPECIFIED;
        }
    }

    public String getSku() { return sku; }
    public PurchaseRecord.PurchaseState getState() { return state; }
    public void setState(PurchaseRecord.PurchaseState state) { this.state = state; }
}
