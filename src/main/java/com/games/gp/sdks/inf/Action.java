/*
 * A callback with one result, used for login and sign-in answers.
 */
package com.games.gp.sdks.inf;

public interface Action<T> {
    void onResult(T value);
}
