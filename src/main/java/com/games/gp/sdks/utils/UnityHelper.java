/*
 * Passes a message to a named Unity game object and method through UnityPlayer.
 */
package com.games.gp.sdks.utils;

import com.unity3d.player.UnityPlayer;

public class UnityHelper {
    public static void UnitySendMessage(String obj, String method, String msg) {
        UnityPlayer.UnitySendMessage(obj, method, msg);
    }
}
