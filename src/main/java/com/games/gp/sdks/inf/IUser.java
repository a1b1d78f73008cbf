/*
 * Supplies an order address; GlobalHelper's implementation returns a fixed one.
 */
package com.games.gp.sdks.inf;

public interface IUser {
    String getOrderUrl();
}
