package com.games.gp.sdks.pay;

/**
 * The store's answer to a purchase: the purchase on success, a message otherwise.
 */
public interface PayCallback<T> {
    /**
     * purchaseObj is handed back to the store for checking and consuming.
     */
    void onPayResult(boolean isSuccess, T purchaseObj, String msg);
}
