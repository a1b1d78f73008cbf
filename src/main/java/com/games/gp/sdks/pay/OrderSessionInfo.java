package com.games.gp.sdks.pay;

/**
 * The SDK server's order for a purchase, carried through the store.
 */
public class OrderSessionInfo {
    /**
     * Empty when the order reply had no lt_order_id.
     */
    public String orderId;
    public String developerPayload;

    public OrderSessionInfo(String orderId, String developerPayload) {
        this.orderId = orderId;
        this.developerPayload = developerPayload;
    }
}
