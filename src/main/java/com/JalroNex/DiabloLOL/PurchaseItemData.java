package com.JalroNex.DiabloLOL;

/**
 * A product of the purchase list: its key (the product code) and its id (the pay code).
 */
public final class PurchaseItemData {
    private final String purchaseId;
    private final String purchaseKey;

    public PurchaseItemData(String purchaseId, String purchaseKey) {
        this.purchaseId = purchaseId;
        this.purchaseKey = purchaseKey;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getPurchaseKey() {
        return purchaseKey;
    }
}
