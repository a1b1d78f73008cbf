/*
 * A callback with two values; PayChecker answers with its verdict and the raw reply.
 */
package com.games.gp.sdks.inf;

public interface Action2<A, B> {
    void onResult(A value, B value2);
}
