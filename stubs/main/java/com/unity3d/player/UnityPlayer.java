// Stand-in for Unity's player (com.unity3d.player.UnityPlayer), which only a Unity game has:
// prints each message the SDK sends to the game and keeps them for tests to read.
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();

    /**
     * Unity would call the named method on the named game object. Here nothing receives the
     * message; it is only recorded and printed.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        messages.add(new String[]{obj, method, msg});
        System.out.println("UnitySendMessage " + obj + "." + method + " " + msg);
    }
}
